/*
 * Robolectric tests for the screens reached from a card's details: the barcode, a redeem and its
 * void on the retailer page, a balance check, and typed input in EditCard. Cards are seeded
 * locally with WalletScreens.store, and each screen is started with the group 0 and card index
 * extras that forCard builds, as the wallet list does. Cards issued by the ServerTestBase server
 * are server objects whose fields the tests read after each step, so a sale or void shows up in
 * both the server's balance and transactions and the locally stored card. Native graphics mode
 * gives bitmaps real pixels, so the drawn barcode can be decoded back.
 */
package com.renlato.android.junowallet.wallet.cardview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.ServerTestBase;
import com.renlato.android.junowallet.Util.MyViewFlipper;
import com.renlato.android.junowallet.card.CardStore;
import com.renlato.android.junowallet.card.GiftCard;
import com.renlato.android.junowallet.card.VendorCard;
import com.renlato.android.junowallet.card.VendorCardManager;
import com.renlato.android.junowallet.net.model.TransactionRecord;
import com.renlato.android.junowallet.wallet.WalletScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardScreensTest extends ServerTestBase {

    /**
     * A bare Activity gives a Context for storing cards and building intents.
     */
    private Activity any() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The extras the card screens are started with. */
    private static Intent forCard(Activity a, Class<?> screen, String number) {
        // myCardIdx is the card's position in the store, -1 when the number is not stored.
        return new Intent(a, screen).putExtra("myGroupIdx", 0).putExtra("myCardIdx", WalletScreens.indexOf(a, number));
    }

    /** Opens the card's details as the wallet list does, taps one of its buttons and returns the screen that starts. */
    private static <T extends Activity> T fromDetails(Activity a, String number, int button, Class<T> screen) {
        // The click must start its screen at once: getNextStartedActivity takes that intent, and a
        // null intent fails the build.
        CardDetailsScreen details = Robolectric.buildActivity(CardDetailsScreen.class,
                forCard(a, CardDetailsScreen.class, number)).setup().get();
        details.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, shadowOf(details).getNextStartedActivity()).setup().get();
    }

    /**
     * The condition compares against the most recent alert dialog, so an earlier dialog with the
     * same title also satisfies it.
     */
    private static Callable<Boolean> dialogTitled(final String title) {
        return new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && title.equals(String.valueOf(shadowOf(d).getTitle()));
            }
        };
    }

    @Test
    public void theBarcodeScreenDrawsAPdf417OfTheNumber() throws Exception {
        Activity a = any();
        VendorCard vendor = new VendorCard();
        // Vendor settings are parsed from a query-style string; putCard registers the vendor so a
        // card stored under "Pdf Shop" takes its barcode mode.
        vendor.parseResponse("name=Pdf Shop&accessType=300&barcodeMode=BARCODE_PDF417TRUNC");
        VendorCardManager.putCard(vendor, a);
        String number = WalletScreens.newNumber();
        WalletScreens.store(a, "Pdf Shop", number, "", 500, "1.0");

        BarcodeView screen = fromDetails(a, number, R.id.barcodeBtn, BarcodeView.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.barcode_section).getVisibility());
        Bitmap drawn = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.barcode_img)).getDrawable()).getBitmap();
        // read it back with a quiet zone around it
        int pad = 40, w = drawn.getWidth() + 2 * pad, h = drawn.getHeight() + 2 * pad;
        // The buffer is filled with opaque white, so the padding reads as blank margin.
        int[] pixels = new int[w * h];
        java.util.Arrays.fill(pixels, 0xffffffff);
        for (int y = 0; y < drawn.getHeight(); y++) {
            // Each drawn row is copied into the padded buffer at its padded offset: with pad 40
            // and a 200-pixel-wide bitmap, w is 280 and row 0 starts at 40 * 280 + 40 = 11240.
            drawn.getPixels(pixels, (y + pad) * w + pad, w, 0, y, drawn.getWidth(), 1);
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        // The decoded text must equal the card number.
        assertEquals(number, new PDF417Reader().decode(image).getText());
    }

    @Test
    public void aRedeemSaleAndItsVoidOnRetailer() throws Exception {
        // Product 1 of the vendor; the face value is saved because the server changes
        // issued.balance on each sale.
        final WalletServer.Card issued = server.issueCard("shop", server.vendor("Coffee House").products.get(1));
        final int face = issued.balance;
        Activity a = any();
        WalletScreens.store(a, "Coffee House", issued.number, issued.pin, face, "1.0");

        Redeem redeem = fromDetails(a, issued.number, R.id.redeemBtn, Redeem.class);
        ((EditText) redeem.findViewById(R.id.redeem_pay_value)).setText("3.00");
        // An amount given, Done moves the flipper to step 1, the PIN entry.
        redeem.findViewById(R.id.redeem_done).performClick();
        MyViewFlipper steps = (MyViewFlipper) redeem.findViewById(R.id.redeem_animation_flipper);
        assertEquals(1, steps.getDisplayedChild());
        ((EditText) redeem.findViewById(R.id.redeem_pin_value)).setText(issued.pin);
        // With the PIN typed, the screen shows the "Pass to Retailer" dialog; the test waits for
        // it.
        await(dialogTitled("Pass to Retailer"));
        WalletScreens.tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, steps.getDisplayedChild());
        // The $3.00 sale takes 300 cents off the server balance, and the code shown is the first
        // server transaction's authorization code.
        assertEquals(face - 300, issued.balance);
        assertEquals(issued.txns.get(0).authCode, text(redeem, R.id.redeem_authorization_code_value));
        assertEquals("$3.00", text(redeem, R.id.redeem_amount_value));
        assertEquals(face - 300, CardStore.getCards(a).get(WalletScreens.indexOf(a, issued.number)).getBalance().intValue());

        // On the retailer page, sending the PIN loads the card's history; the test waits for the
        // single sale.
        final Retailer retailer = fromDetails(a, issued.number, R.id.retailerPageBtn, Retailer.class);
        ((EditText) retailer.findViewById(R.id.redeem_pin_value)).setText(issued.pin);
        retailer.findViewById(R.id.retailer_pin_send).performClick();
        final ListView history = (ListView) retailer.findViewById(R.id.retailer_history);
        await(new Callable<Boolean>() {
            public Boolean call() { return history.getAdapter() != null && history.getAdapter().getCount() == 1; }
        });
        // Tapping the sale and confirming the dialog voids it; sending the PIN again reloads the
        // history with two entries.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        WalletScreens.tapDialog(AlertDialog.BUTTON_POSITIVE);
        ((EditText) retailer.findViewById(R.id.redeem_pin_value)).setText(issued.pin);
        retailer.findViewById(R.id.retailer_pin_send).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() { return history.getAdapter().getCount() == 2; }
        });
        assertEquals(face, issued.balance);
        // The newest entry comes first: the VoidSale at 0, and the sale at 1 labelled "Sale
        // (Voided)".
        assertEquals("VoidSale", ((TransactionRecord) history.getAdapter().getItem(0)).getTransactionType());
        View sale = history.getAdapter().getView(1, null, history);
        assertEquals("Sale (Voided)", ((TextView) sale.findViewById(R.id.trans_type)).getText().toString());
        assertEquals(face, CardStore.getCards(a).get(WalletScreens.indexOf(a, issued.number)).getBalance().intValue());
    }

    @Test
    public void aBalanceCheckFromTheCardDetailsUpdatesTheCard() throws Exception {
        // a retailer the app has not seen yet, whose balance page takes a POST form
        WalletServer.Vendor v = new WalletServer.Vendor();
        // The nanoTime suffix makes a vendor name no earlier test has used.
        v.name = "Book Barn " + System.nanoTime();
        v.category = "Books"; v.currency = "USD"; v.rate = "1.0"; v.country = "US"; v.phone = "1-800-555-0199";
        v.accessType = 0;
        WalletServer.Product p = new WalletServer.Product();
        // The product id is "9" followed by nanoTime modulo 100000, for example "912345"; the
        // card's face value is 2000 cents.
        p.pid = "9" + System.nanoTime() % 100000; p.vendor = v; p.value = 2000;
        v.products.add(p);
        // Vendor and product go straight into the server's lists, so the server serves them.
        server.vendors.add(v);
        server.products.put(p.pid, p);
        final WalletServer.Card issued = server.issueCard("shop", p);
        // The server balance differs from the 2000 stored locally, so an update is visible.
        issued.balance = 1234;
        final Activity a = any();
        WalletScreens.store(a, v.name, issued.number, issued.pin, 2000, "1.0");

        final CardDetailsScreen screen = Robolectric.buildActivity(CardDetailsScreen.class,
                forCard(a, CardDetailsScreen.class, issued.number)).setup().get();
        // The card's details hold the default vendor until the screen has fetched this vendor's
        // data; only then is the balance check started.
        await(new Callable<Boolean>() {
            public Boolean call() { return !CardStore.getCards(a).get(WalletScreens.indexOf(a, issued.number)).getDetail().isDefaultVendor(); }
        });
        // Tapping the amount starts the balance check.
        screen.findViewById(R.id.amountTextView).performClick();
        final GiftCard card = CardStore.getCards(a).get(WalletScreens.indexOf(a, issued.number));
        // Polls the GiftCard fetched above until it shows the server balance.
        await(new Callable<Boolean>() {
            public Boolean call() { return card.getBalance() == 1234; }
        });
        assertEquals("$12.34", text(screen, R.id.amountTextView));
    }

    @Test
    public void editCardReadsTheTypedBalanceAsDollarsAndRejectsText() throws Exception {
        Activity a = any();
        // A new card with the default entry as vendor, so its name is typed in.
        Intent add = new Intent(a, EditCard.class).putExtra("isNewCard", true)
                .putExtra("vendorCardName", com.renlato.android.junowallet.Util.Constants.DEFAULT_ENTRY);
        String number = WalletScreens.newNumber();

        EditCard edit = Robolectric.buildActivity(EditCard.class, add).setup().get();
        ((EditText) edit.findViewById(R.id.name)).setText("Corner Shop");
        ((EditText) edit.findViewById(R.id.number)).setText(number);
        ((EditText) edit.findViewById(R.id.balance)).setText("ten");
        // "ten" is not a number: an "Invalid Balance" dialog appears and nothing is stored.
        edit.findViewById(R.id.save).performClick();
        assertEquals("Invalid Balance", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals(-1, WalletScreens.indexOf(a, number));

        ((EditText) edit.findViewById(R.id.balance)).setText("12.5");
        edit.findViewById(R.id.save).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(1250, CardStore.getCards(a).get(WalletScreens.indexOf(a, number)).getBalance().intValue());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
