/*
 * Robolectric tests that drive the wallet screens against the in-process server from
 * ServerTestBase. Each test first calls signIn, so the app's preferences carry a freshly
 * registered account, then seeds cards with WalletScreens.store and reaches MyJunoWallet through
 * startWallet, as a user launching the app would. The list helpers read the card_table adapter
 * directly, building each row with getView, so they check what the adapter would render rather
 * than what is laid out on screen. Where the app starts another screen for a result, the test
 * builds that screen itself and hands its result back by hand with receiveResult.
 */
package com.renlato.android.junowallet.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.Main;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.ServerTestBase;
import com.renlato.android.junowallet.Setting.PassCode;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.card.GiftCard;
import com.renlato.android.junowallet.wallet.cardview.AddCard;
import com.renlato.android.junowallet.wallet.cardview.CardDetailsScreen;
import com.renlato.android.junowallet.wallet.cardview.EditCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.Callable;

import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends ServerTestBase {

    private WalletServer.Account signIn() {
        WalletServer.Account a = server.register("w" + System.nanoTime() + "@mail.example", "pw");
        AppPreferences.setUserIdStr(a.userId);
        AppPreferences.setAiJwAccessKey(a.accessKey);
        return a;
    }

    /** The launcher as Android starts it, on to the wallet it opens once the vendors are loaded. */
    private MyJunoWallet startWallet() throws Exception {
        // ACTION_MAIN with CATEGORY_LAUNCHER, limited to this app's package, is the intent a home
        // screen would send.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        final Activity main = Robolectric.buildActivity(Main.class, launch).setup().get();
        // Main may start the next screen only after its own work, so this polls with
        // peekNextStartedActivity, which leaves the intent queued for getNextStartedActivity below
        // to take.
        await(new Callable<Boolean>() {
            public Boolean call() { return shadowOf(main).peekNextStartedActivity() != null; }
        });
        Intent next = shadowOf(main).getNextStartedActivity();
        // This fails if Main goes to any screen other than the wallet, for example a sign-in
        // screen when the preferences set by signIn are missing.
        assertEquals(MyJunoWallet.class.getName(), next.getComponent().getClassName());
        final MyJunoWallet wallet = Robolectric.buildActivity(MyJunoWallet.class, next).setup().get();
        // The spinner turning GONE is taken as the sign that the vendors have loaded and the card
        // list is filled.
        await(new Callable<Boolean>() {
            public Boolean call() { return wallet.findViewById(R.id.spinner).getVisibility() == View.GONE; }
        });
        return wallet;
    }

    private static ListView cardList(Activity wallet) {
        return (ListView) wallet.findViewById(R.id.card_table);
    }

    /** List position of the card (0 is the header), -1 when not listed. */
    private static int rowOf(Activity wallet, String number) {
        Adapter adapter = cardList(wallet).getAdapter();
        // With no adapter set yet the loop never runs and -1 is returned; items that are not
        // GiftCards, such as the header at 0, are skipped, and the first matching number wins.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof GiftCard && number.equals(((GiftCard) item).getNumber())) return i;
        }
        return -1;
    }

    /**
     * Passing a null convertView makes the adapter inflate a fresh row, so the text can be read
     * even for rows scrolled out of view.
     */
    private static String rowText(Activity wallet, int position, int id) {
        ListView list = cardList(wallet);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void tapRow(Activity wallet, int position) {
        ListView list = cardList(wallet);
        // The position doubles as the row id here, so a listener that uses the id sees the
        // position, not the adapter's getItemId.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void theStartReachesTheWalletShowingAStoredCard() throws Exception {
        signIn();
        // A bare Activity serves only as the Context for store, because the wallet is not started
        // yet.
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        String number = WalletScreens.newNumber();
        WalletScreens.store(any, "Start Shop", number, "1234", 1234, "1.0");

        MyJunoWallet wallet = startWallet();
        assertEquals(View.VISIBLE, cardList(wallet).getVisibility());
        int row = rowOf(wallet, number);
        // The row must be above 0, because position 0 is the header.
        assertTrue(row > 0);
        assertEquals("Start Shop", rowText(wallet, row, R.id.card_name));
        // The stored balance is in cents: 1234 is shown as "$12.34".
        assertEquals("$12.34", rowText(wallet, row, R.id.card_balance));
    }

    @Test
    public void aCardAddedThroughAddCardAndEditCardIsListed() throws Exception {
        signIn();
        // a plastic card bought in a shop: not in the user's server wallet
        WalletServer.Card issued = server.issueCard("shop", server.vendor("Coffee House").products.get(0));
        MyJunoWallet wallet = startWallet();

        // Tapping the list header opens AddCard, and 1001 is the request code the wallet uses for
        // it.
        wallet.getHeaderView().performClick();
        ShadowActivity.IntentForResult toAdd = WalletScreens.awaitStarted(wallet, AddCard.class);
        assertEquals(1001, toAdd.requestCode);
        final AddCard add = Robolectric.buildActivity(AddCard.class, toAdd.intent).setup().get();
        final ListView vendors = (ListView) add.findViewById(R.id.add_list);
        // The vendor list fills in later, so the test waits for its adapter before reading it.
        await(new Callable<Boolean>() {
            public Boolean call() { return vendors != null && vendors.getAdapter() != null; }
        });
        ListView letters = (ListView) add.findViewById(R.id.vertical_selector);
        StringBuilder index = new StringBuilder();
        // Each item of the letter index is a List whose first element is the initial shown.
        for (int i = 0; i < letters.getAdapter().getCount(); i++) {
            index.append(((List<?>) letters.getAdapter().getItem(i)).get(0));
        }
        assertEquals("BCM", index.toString());   // each initial once
        int row = -1;
        // If "Coffee House" is not listed, row stays -1 and getView below fails.
        for (int i = 0; i < vendors.getAdapter().getCount(); i++) {
            if ("Coffee House".equals(vendors.getAdapter().getItem(i))) row = i;
        }
        vendors.performItemClick(vendors.getAdapter().getView(row, null, vendors), row, row);
        ShadowActivity.IntentForResult toEdit = WalletScreens.awaitStarted(add, EditCard.class);

        final EditCard edit = Robolectric.buildActivity(EditCard.class, toEdit.intent).setup().get();
        ((EditText) edit.findViewById(R.id.number)).setText(issued.number);
        ((EditText) edit.findViewById(R.id.pin)).setText(issued.pin);
        edit.findViewById(R.id.save).performClick();
        // no balance typed: the vendor's balance page gives it
        await(new Callable<Boolean>() {
            public Boolean call() { return edit.isFinishing(); }
        });
        // Robolectric does not pass results between activities built separately, so EditCard's
        // result is handed to AddCard, which must then finish, and AddCard's result is handed to
        // the wallet.
        shadowOf(add).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(add.isFinishing());
        shadowOf(wallet).receiveResult(toAdd.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // Idling the main looper lets the wallet act on the result and reload its list before it
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        int listed = rowOf(wallet, issued.number);
        assertTrue(listed > 0);
        assertEquals("Coffee House", rowText(wallet, listed, R.id.card_name));
        // The balance is the one the server reports for the issued card, 500 cents, since none was
        // typed.
        assertEquals("$5.00", rowText(wallet, listed, R.id.card_balance));
    }

    @Test
    public void cardDetailsOpenAfterThePasscodeAndEditTheNoteAndDelete() throws Exception {
        signIn();
        // With the check time set to 0 the last check lies far in the past, so opening a card must
        // ask for the passcode first.
        AppPreferences.setPasscodeEnabled(true);
        AppPreferences.setPasscodeCheckTime(0);
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        String number = WalletScreens.newNumber();
        WalletScreens.store(any, "Note Shop", number, "4321", 2500, "1.0");
        MyJunoWallet wallet = startWallet();

        tapRow(wallet, rowOf(wallet, number));
        // The passcode screen is started for result with reqType 2 and request code 1000.
        ShadowActivity.IntentForResult gate = WalletScreens.awaitStarted(wallet, PassCode.class);
        assertEquals(2, gate.intent.getIntExtra("reqType", -1));
        assertEquals(1000, gate.requestCode);
        // Handing back result code 2000 with no data counts as a passed check, after which the
        // wallet goes on to the card details.
        shadowOf(wallet).receiveResult(gate.intent, 2000, null);

        Intent toDetails = WalletScreens.awaitStarted(wallet, CardDetailsScreen.class).intent;
        // The controller is kept so the details screen can be paused and resumed after the edit.
        ActivityController<CardDetailsScreen> details = Robolectric.buildActivity(CardDetailsScreen.class, toDetails).setup();
        CardDetailsScreen screen = details.get();
        // Idling runs work the screen posted in setup, so its views are filled before they are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(number, ((TextView) screen.findViewById(R.id.cardNoTextView)).getText().toString());

        screen.findViewById(R.id.editBtn).performClick();
        Intent toEdit = WalletScreens.awaitStarted(screen, EditCard.class).intent;
        EditCard edit = Robolectric.buildActivity(EditCard.class, toEdit).setup().get();
        ((EditText) edit.findViewById(R.id.note)).setText("for the birthday");
        // Unlike a new card, saving an edit finishes EditCard at once, so no await is needed.
        edit.findViewById(R.id.save).performClick();
        assertTrue(edit.isFinishing());
        // Pausing and resuming makes the details screen show the saved note.
        details.pause().resume();
        TextView note = (TextView) screen.findViewById(R.id.noteTextView);
        assertEquals(View.VISIBLE, note.getVisibility());
        assertEquals("for the birthday", note.getText().toString());

        screen.findViewById(R.id.deleteBtn).performClick();
        // The positive button of the confirm dialog deletes the card; the screen then finishes
        // with result 2002 and the card is gone from the store.
        WalletScreens.tapDialog(android.app.AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertEquals(2002, shadowOf(screen).getResultCode());
        assertEquals(-1, WalletScreens.indexOf(screen, number));
    }

    @Test
    public void theListTotalAddsEachBalanceOverItsConversionRate() throws Exception {
        signIn();
        // a card at start, so the list and its header show
        WalletScreens.store(Robolectric.buildActivity(Activity.class).setup().get(), "Empty Shop", WalletScreens.newNumber(), "", 0, "");
        MyJunoWallet wallet = startWallet();
        // The list fragment is found by its tag "cards" so its cards can be reloaded by hand.
        GiftCardListFragment list = (GiftCardListFragment) wallet.getSupportFragmentManager().findFragmentByTag("cards");
        // The total is read first, since the seeded card is already counted in it.
        double before = total(wallet);
        // Cards stored after start-up are not shown until loadCards runs below.
        WalletScreens.store(wallet, "Maple Market", WalletScreens.newNumber(), "", 1000, "1.25");
        WalletScreens.store(wallet, "Rate Less", WalletScreens.newNumber(), "", 1050, "");
        list.loadCards();
        // 1000 cents at rate 1.25 gives $8.00 and 1050 cents with an empty rate gives $10.50, so
        // the total grows by 18.50.
        assertEquals(before + 18.50, total(wallet), 0.001);
    }

    /**
     * Reads the header at position 0; "$" and thousands commas are stripped before parsing, so
     * "$1,018.50" gives 1018.5.
     */
    private static double total(Activity wallet) {
        ListView list = cardList(wallet);
        View header = list.getAdapter().getView(0, null, list);
        String text = ((TextView) header.findViewById(R.id.myjunowallet_group_total_balance)).getText().toString();
        return Double.parseDouble(text.replace("$", "").replace(",", ""));
    }
}
