package com.renlato.android.junowallet.goShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renlato.android.junowallet.CommonView.SimpleWebData;
import com.renlato.android.junowallet.EarnGifts.promotions.raffle.EarnedTicketDialog;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.ServerTestBase;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.WebViewActivity;
import com.renlato.android.junowallet.card.CardStore;
import com.renlato.android.junowallet.card.GiftCard;
import com.renlato.android.junowallet.product.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import walletserver.ShopHandler;
import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class BuyOneCardTest extends ServerTestBase {

    /** Signs in an account holding the credits, opens the shop and taps the vendor's row. */
    private BuyOneCard openCard(String vendor, int credits) throws Exception {
        WalletServer.Account a = server.register(vendor.replace(" ", "") + "@mail.example", "pw");
        a.credits = credits;
        AppPreferences.setUserIdStr(a.userId);
        AppPreferences.setAiJwAccessKey(a.accessKey);
        AppPreferences.setUserJunoCredits(credits);
        final GoShop shop = Robolectric.buildActivity(GoShop.class).setup().get();
        final ListView list = (ListView) shop.findViewById(R.id.buy_cards_list);
        await(new Callable<Boolean>() {
            public Boolean call() { return list.getAdapter() != null && list.getAdapter().getCount() > 1; }
        });
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Product && vendor.equals(((Product) item).getVendor())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                break;
            }
        }
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(BuyOneCard.class.getName(), next.getComponent().getClassName());
        shadowOf(shop).clearNextStartedActivities();
        return Robolectric.buildActivity(BuyOneCard.class, next).setup().get();
    }

    /** Taps the price and the dialog's Buy button with the given payment radio. */
    private void pay(BuyOneCard card, int priceId, int radioId) {
        card.findViewById(priceId).performClick();
        Dialog payment = ShadowDialog.getLatestDialog();
        assertTrue(payment instanceof PaymentDialog);
        ((RadioButton) payment.findViewById(radioId)).setChecked(true);
        payment.findViewById(R.id.buyBtn).performClick();
    }

    @Test
    public void buyingWithCreditsPutsTheCardInTheWalletAndOpensSharing() throws Exception {
        final BuyOneCard card = openCard("Coffee House", 5000);
        pay(card, R.id.price0, R.id.radioJuno);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() { return shadowOf(card).peekNextStartedActivity() != null; }
        });
        Intent share = shadowOf(card).getNextStartedActivity();
        assertEquals(ShareControlView.class.getName(), share.getComponent().getClassName());
        assertEquals(4500, AppPreferences.getUserJunoCredits(0));

        WalletServer.Card bought = server.cards.values().iterator().next();
        assertEquals("Coffee House", bought.product.vendor.name);
        boolean stored = false;
        for (GiftCard c : CardStore.getCards(card)) {
            stored |= bought.number.equals(c.getNumber());
        }
        assertTrue(stored);

        ShareControlView view = Robolectric.buildActivity(ShareControlView.class, share).setup().get();
        assertEquals("$5.00 Coffee House", ((TextView) view.findViewById(R.id.success_item)).getText().toString());
    }

    @Test
    public void payingWithBitcoinOpensTheInvoiceAndComesBackUnpaid() throws Exception {
        BuyOneCard card = openCard("Cinema Plus", 0);
        pay(card, R.id.price1, R.id.radioBitcoins);
        Intent invoice = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), invoice.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, invoice).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream();
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(page, page.contains("Status: unpaid"));
        assertEquals("new", ShopHandler.invoices.get(0).get("status"));
        assertEquals("25.00", ShopHandler.invoices.get(0).get("price"));

        web.onBackPressed();
        shadowOf(card).receiveResult(invoice, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertFalse(ShadowDialog.getLatestDialog() instanceof EarnedTicketDialog);
        assertEquals(0, AppPreferences.getUserJunoCredits(0));
    }

    @Test
    public void pricesOverTheCreditsAreGreyAndCannotBePaidWithCredits() throws Exception {
        BuyOneCard card = openCard("Coffee House", 1000);
        assertEquals(Color.WHITE, ((TextView) card.findViewById(R.id.price1)).getCurrentTextColor());
        assertEquals(0xFF888888, ((TextView) card.findViewById(R.id.price2)).getCurrentTextColor());

        card.findViewById(R.id.price2).performClick();
        Dialog payment = ShadowDialog.getLatestDialog();
        assertFalse(payment.findViewById(R.id.radioJuno).isEnabled());
        assertTrue(((RadioButton) payment.findViewById(R.id.radioBitcoins)).isChecked());
    }

    @Test
    public void aCardAtAnotherRateIsAffordableByItsRate() throws Exception {
        BuyOneCard card = openCard("Maple Market", 800);   // 800 credits at 1.25 buy 10.00 CAD
        assertEquals(Color.WHITE, ((TextView) card.findViewById(R.id.price0)).getCurrentTextColor());
        assertEquals(0xFF888888, ((TextView) card.findViewById(R.id.price1)).getCurrentTextColor());
    }

    @Test
    public void theTermsTitleOpensTheTermsOnAPageOfTheirOwn() throws Exception {
        BuyOneCard card = openCard("Coffee House", 0);
        card.findViewById(R.id.long_title).performClick();
        SimpleWebData page = Robolectric.buildActivity(SimpleWebData.class, shadowOf(card).getNextStartedActivity()).setup().get();
        assertEquals("Terms and Conditions", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        String shown = shadowOf((WebView) page.findViewById(R.id.content)).getLastLoadData().data;
        assertTrue(shown, shown.contains("Not redeemable for cash."));
    }

    @Test
    public void thePriceSummaryListsTwoAmountsAndRangesMore() throws Exception {
        assertEquals("$15.00, $25.00",
                ((TextView) openCard("Cinema Plus", 0).findViewById(R.id.prices)).getText().toString());
        assertEquals("$5.00 - $25.00",
                ((TextView) openCard("Coffee House", 0).findViewById(R.id.prices)).getText().toString());
    }
}
