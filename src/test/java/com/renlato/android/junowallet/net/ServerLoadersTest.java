/*
 * Robolectric tests that drive the app's network loaders against the WalletServer started by
 * ServerTestBase. Caller is a bare Activity that implements the loaders' callback interfaces. Each
 * callback stores its result and raises delivered, and await(delivered(c)) polls that flag. A test
 * that makes several requests on one Caller must clear delivered before waiting again, or the wait
 * returns at once. The tests cover buying and locally storing an encrypted card across a schema
 * upgrade, product merging, balance replies, authorize, void and history, vendor details, and
 * failure paths.
 */
package com.renlato.android.junowallet.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.ServerTestBase;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.card.CardStore;
import com.renlato.android.junowallet.card.GiftCard;
import com.renlato.android.junowallet.card.VendorCard;
import com.renlato.android.junowallet.net.callbacks.AccountCallback;
import com.renlato.android.junowallet.net.callbacks.CardListCallback;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;
import com.renlato.android.junowallet.net.callbacks.TransactionListCallback;
import com.renlato.android.junowallet.net.callbacks.WalletInfoCallback;
import com.renlato.android.junowallet.net.model.TransactionRecord;
import com.renlato.android.junowallet.net.model.WalletAccount;
import com.renlato.android.junowallet.product.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import walletserver.VenueHandler;
import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class ServerLoadersTest extends ServerTestBase {

    /** A screen as the loaders expect their caller: a Context implementing their callbacks. */
    public static class Caller extends Activity implements CardListCallback, TransactionListCallback, GiftListCallback {
        public ArrayList<Product> cards;
        public ArrayList<TransactionRecord> transactions;
        public ArrayList<GiftRecord> gifts;
        /**
         * Shared by all three callbacks, so it only says that some reply arrived, not which one.
         */
        public boolean delivered;
        public void onCards(ArrayList<Product> c) { cards = c; delivered = true; }
        public void onTransactions(ArrayList<TransactionRecord> t) { transactions = t; delivered = true; }
        public void onGiftsLoaded(ArrayList<GiftRecord> g) { gifts = g; delivered = true; }
    }

    private Caller caller() {
        // setup() leaves the activity resumed, so it is a live Context for the loaders.
        return Robolectric.buildActivity(Caller.class).setup().get();
    }

    private Callable<Boolean> delivered(final Caller c) {
        return new Callable<Boolean>() { public Boolean call() { return c.delivered; } };
    }

    @Test
    public void aBoughtCardIsStoredEncryptedAndReadsBack() throws Exception {
        // Registering gives an account whose userId, once stored in preferences, identifies the
        // signed-in user to the loaders.
        WalletServer.Account a = server.register("cat@mail.example", "pw");
        a.credits = 5000;
        AppPreferences.setUserIdStr(a.userId);
        final Caller c = caller();
        new ProductListLoader(c).queryProducts("Buy_GC", 0, "popular", "US");
        await(delivered(c));
        Product product = c.cards.get(0);

        // A one-element array lets the anonymous callback hand its result back to the test.
        final WalletAccount[] state = new WalletAccount[1];
        new CardRedeemer(c, new AccountCallback() {
            public void onAccountUpdated(WalletAccount account) { }
            // The purchase's result arrives here rather than through the Caller's card callback,
            // so this callback raises the flag itself.
            public void setState(WalletAccount account) { state[0] = account; c.delivered = true; }
        }).buyProduct(product, "500", product.getFilterValues()[0]);
        // Clears the flag left raised by the product list, so the next await waits for setState.
        c.delivered = false;
        await(delivered(c));
        assertEquals(200, state[0].getStatus());

        WalletServer.Card bought = null;
        // Finds the card the server issued to this user. If there were several, the last one met
        // in iteration order is kept.
        for (WalletServer.Card card : server.cards.values()) {
            if (a.userId.equals(card.owner)) bought = card;
        }
        assertTrue(a.credits < 5000);
        GiftCard stored = null;
        // Reading through CardStore returns plain values, so the number and PIN compare equal to
        // the server's.
        for (GiftCard card : CardStore.getCards(c)) {
            if (bought.number.equals(card.getNumber())) stored = card;
        }
        assertNotNull(stored);
        assertEquals(bought.pin, stored.getPin());
        // Looking up the row by the encrypted number finds a match only if encryptPrefixed gives
        // the same ciphertext every time for the same number.
        Cursor raw = SQLiteDatabase.openDatabase("/data/data/com.renlato.android.junowallet/databases/junowallet.db", null,
                SQLiteDatabase.OPEN_READONLY).rawQuery("SELECT number FROM MyGiftCards WHERE number = ?",
                new String[] {JunoUtil.encryptPrefixed(bought.number)});
        assertEquals(1, raw.getCount());
        raw.close();

        // a file of schema version 2, as an older app left it, is upgraded when the app opens its cards: the vendor stays
        SQLiteDatabase file = SQLiteDatabase.openDatabase("/data/data/com.renlato.android.junowallet/databases/junowallet.db",
                null, SQLiteDatabase.OPEN_READWRITE);
        assertEquals(1, file.rawQuery("SELECT name FROM vendors WHERE name = ?", new String[] {product.getVendor()}).getCount());
        // Setting the stored version to 2 makes the app's database helper treat the file as older
        // and run its upgrade when initServices reopens it.
        file.setVersion(2);
        // Closed so the app's own open sees the changed version instead of this handle.
        file.close();
        ((JunoWalletApp) c.getApplication()).initServices();
        raw = SQLiteDatabase.openDatabase("/data/data/com.renlato.android.junowallet/databases/junowallet.db", null,
                SQLiteDatabase.OPEN_READONLY).rawQuery("SELECT name FROM vendors WHERE name = ?", new String[] {product.getVendor()});
        // The vendor row written by the purchase is still there after the upgrade.
        assertEquals(1, raw.getCount());
        raw.close();
    }

    @Test
    public void productListMergesAVendorsProducts() throws Exception {
        Caller c = caller();
        new ProductListLoader(c).queryProducts("Buy_GC", 0, "popular", "US");
        await(delivered(c));
        Product coffee = null;
        for (Product p : c.cards) {
            if ("Coffee House".equals(p.getVendor())) coffee = p;
        }
        assertNotNull(coffee);
        // Coffee House comes back as one product carrying three denominations.
        assertEquals(3, coffee.getDenominationList().length);
    }

    @Test
    public void balanceReplyStoresCreditsAndFlags() throws Exception {
        WalletServer.Account a = server.register("ann@mail.example", "pw");
        a.credits = 1500;
        // A server-side setting that the balance reply carries, checked below as the stored
        // RingRevenueCredit of 2.
        VenueHandler.settings.put("RingRevenueCredit", "2");
        AppPreferences.setUserIdStr(a.userId);
        AppPreferences.setAiJwAccessKey(a.accessKey);
        Caller c = caller();
        new ApiClient(c).getUserBalance(null, "0", "", false);
        await(delivered(c));
        // The balance call reports through onGiftsLoaded, with its status in the first record.
        assertEquals("Success", c.gifts.get(0).getStatus());
        assertEquals(1500, AppPreferences.getUserJunoCredits(0));
        assertEquals(2, AppPreferences.getRingRevenueCredit(0));
    }

    @Test
    public void voidRestoresASaleAndHistoryListsBoth() throws Exception {
        WalletServer.Account a = server.register("bob@mail.example", "pw");
        WalletServer.Card card = server.issueCard(a.userId, server.products.values().iterator().next());
        int before = card.balance;
        WalletServer.Txn sale = new WalletServer.Txn();
        // Records a sale of 300 with auth code A1 directly on the server, and lowers the card
        // balance by the same amount, so there is something to void.
        sale.type = "Sale"; sale.authCode = "A1"; sale.amount = 300; sale.balance = before - 300;
        card.txns.add(sale);
        card.balance -= 300;

        Caller c = caller();
        // PIN 0000 is not the issued card's PIN here, and the authorization comes back Declined.
        new TransactionLoader(c).authorize(card.number, "0000", false);
        await(delivered(c));
        assertEquals("Declined", c.transactions.get(0).getAuthorization());

        c.delivered = false;
        // Voiding with the right PIN and the sale's auth code gives the 300 back on the server.
        new TransactionLoader(c).voidSale(card.number, card.pin, "A1", false);
        await(delivered(c));
        assertEquals(before, card.balance);

        c.delivered = false;
        new TransactionLoader(c).history(card.number, false);
        await(delivered(c));
        // The history holds two transactions: the sale and its void.
        assertEquals(2, c.transactions.size());
    }

    @Test
    public void vendorDetailsAndImagesArrive() throws Exception {
        final VendorCard[] got = new VendorCard[1];
        final boolean[] done = new boolean[1];
        Caller c = caller();
        // DownloadQueue reports through WalletInfoCallback, not the Caller, so a separate done
        // flag is polled.
        new DownloadQueue(c, new WalletInfoCallback() {
            public void onReceive(VendorCard v) { got[0] = v; done[0] = true; }
        }).fetchUrl("Book Nook", false, c);
        await(new Callable<Boolean>() { public Boolean call() { return done[0]; } });
        assertEquals("Book Nook", got[0].getName());
        // Non-null means the vendor's logo image was fetched along with its details.
        assertNotNull(got[0].getLogo(c));

        done[0] = false;
        new DownloadQueue(c, new WalletInfoCallback() {
            public void onReceive(VendorCard v) { got[0] = v; done[0] = true; }
        }).fetchUrl("No Such Shop", false, c);
        await(new Callable<Boolean>() { public Boolean call() { return done[0]; } });
        // An unknown vendor still fires the callback, but with null.
        assertNull(got[0]);
    }

    @Test
    public void failingRepliesReachTheErrorPaths() throws Exception {
        Caller c = caller();
        // No user id is stored in preferences, and the reply's first record says Failure.
        new ApiClient(c).getUserBalance(null, "0", "", false);   // nobody signed in
        await(delivered(c));
        assertEquals("Failure", c.gifts.get(0).getStatus());

        // With the server down, the product loader still calls back, with a null list, so the
        // screen gets an answer.
        server.stop();
        c.delivered = false;
        new ProductListLoader(c).queryProducts("Buy_GC", 0, "popular", "US");
        await(delivered(c));
        assertNull(c.cards);
    }
}
