/*
 * Tests buying a gift card on BuyOneCard: with credits, with bitcoin through an invoice page in
 * WebViewActivity, the invoice price in a German locale, price colours by affordability, the terms
 * page and the price summary. openCard registers an account with a credit balance, signs it in,
 * waits for GoShop's list and clicks the vendor's product; pay picks an amount and a payment
 * option in the PaymentDialog; openInvoice builds the invoice screen from the intent the Buy
 * button recorded. The bitcoin tests fetch the server's invoice pages over HTTP and read and
 * change ShopHandler.invoices, whose entries are in order of creation. Results from
 * WebViewActivity reach BuyOneCard only through receiveResult.
 */
package com.renlato.android.junowallet.goShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.renlato.android.junowallet.wallet.MyJunoWallet;
import com.renlato.android.junowallet.wallet.WalletScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import walletserver.ShopHandler;
import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class BuyOneCardTest extends ServerTestBase {

    /** Signs in an account holding the credits, opens the shop and taps the vendor's row. */
    private BuyOneCard openCard(String vendor, int credits) throws Exception {
        // The e-mail comes from the vendor name without spaces, so the two openCard calls of one
        // test, for two vendors, register two accounts.
        WalletServer.Account a = server.register(vendor.replace(" ", "") + "@mail.example", "pw");
        // The balance goes to the server account and to the local preference, so the server's
        // charge and the screen's affordability use the same number.
        a.credits = credits;
        AppPreferences.setUserIdStr(a.userId);
        AppPreferences.setAiJwAccessKey(a.accessKey);
        AppPreferences.setUserJunoCredits(credits);
        final GoShop shop = Robolectric.buildActivity(GoShop.class).setup().get();
        final ListView list = (ListView) shop.findViewById(R.id.buy_cards_list);
        // More than one item means the product list has loaded.
        await(new Callable<Boolean>() {
            public Boolean call() { return list.getAdapter() != null && list.getAdapter().getCount() > 1; }
        });
        // Clicks the first Product of that vendor; getView inflates the row the click is made on.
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

    /** Taps the price, then the dialog's payment radio and Buy button, which must be shown and enabled. */
    private void pay(BuyOneCard card, int priceId, int radioId) {
        // The price tap opens the PaymentDialog, which becomes the latest dialog.
        card.findViewById(priceId).performClick();
        Dialog payment = ShadowDialog.getLatestDialog();
        assertTrue(payment instanceof PaymentDialog);
        View radio = payment.findViewById(radioId);
        View buy = payment.findViewById(R.id.buyBtn);
        // The option must be visible along with its ancestors (isShown) and enabled, as must Buy,
        // before they are clicked.
        assertTrue(radio.isShown() && radio.isEnabled() && buy.isEnabled());
        radio.performClick();
        buy.performClick();
    }

    /** The invoice screen that the last Buy started, and the URL its WebView loads. */
    private WebViewActivity openInvoice(BuyOneCard card) {
        // A bitcoin Buy starts WebViewActivity for a result; its intent is taken from the recorded
        // start.
        Intent invoice = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), invoice.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, invoice).setup().get();
    }

    private static WebView webView(WebViewActivity web) {
        // The WebView has no id of its own; it is the first child of the content frame.
        return (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String read(URL url) throws Exception {
        InputStream in = url.openStream();
        // The delimiter "\\A" matches only at the start of input, so the whole page is read as one
        // token.
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return page;
    }

    @Test
    public void buyingWithCreditsPutsTheCardInTheWalletAndOpensSharing() throws Exception {
        // Worked case: a $5.00 card costs 500 credits, so 5000 leave 4500, as checked below.
        final BuyOneCard card = openCard("Coffee House", 5000);
        pay(card, R.id.price0, R.id.radioJuno);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmation's positive button, the purchase completes asynchronously; the
        // wait ends when ShareControlView is started.
        await(new Callable<Boolean>() {
            public Boolean call() { return shadowOf(card).peekNextStartedActivity() != null; }
        });
        Intent share = shadowOf(card).getNextStartedActivity();
        assertEquals(ShareControlView.class.getName(), share.getComponent().getClassName());
        assertEquals(4500, AppPreferences.getUserJunoCredits(0));

        // The only card the server holds in this test, checked against the local CardStore by
        // number.
        WalletServer.Card bought = server.cards.values().iterator().next();
        assertEquals("Coffee House", bought.product.vendor.name);
        boolean stored = false;
        for (GiftCard c : CardStore.getCards(card)) {
            stored |= bought.number.equals(c.getNumber());
        }
        assertTrue(stored);

        ShareControlView view = Robolectric.buildActivity(ShareControlView.class, share).setup().get();
        // The share screen names amount and vendor.
        assertEquals("$5.00 Coffee House", ((TextView) view.findViewById(R.id.success_item)).getText().toString());
    }

    @Test
    public void payingWithBitcoinCompletesOnlyOnAPaidInvoice() throws Exception {
        // No credits, so bitcoin is the way to pay.
        BuyOneCard card = openCard("Cinema Plus", 0);
        pay(card, R.id.price1, R.id.radioBitcoins);
        WebViewActivity web = openInvoice(card);
        // The page is fetched over real HTTP from the URL the WebView loaded.
        String page = read(new URL(shadowOf(webView(web)).getLastLoadedUrl()));
        assertTrue(page, page.contains("Status: unpaid"));
        // The server's record says "new" while the page says unpaid; price1 of this vendor is
        // 25.00.
        assertEquals("new", ShopHandler.invoices.get(0).get("status"));
        assertEquals("25.00", ShopHandler.invoices.get(0).get("price"));

        // Going back cancels; the cancel is passed on to the card screen, which shows no
        // EarnedTicketDialog for it.
        web.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        shadowOf(card).receiveResult(web.getIntent(), shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertFalse(ShadowDialog.getLatestDialog() instanceof EarnedTicketDialog);

        // again; the bitcoin payment can't be made here, so the test marks the invoice paid, and the page's Check
        // link (the WebView loads it and follows the server's redirect) completes the purchase
        pay(card, R.id.price1, R.id.radioBitcoins);
        web = openInvoice(card);
        URL invoice = new URL(shadowOf(webView(web)).getLastLoadedUrl());
        // The first href on the page is the Check link; "&amp;" is HTML escaping and is turned
        // back into '&'.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(read(invoice));
        assertTrue(link.find());
        URL checkLink = new URL(invoice, link.group(1).replace("&amp;", "&"));
        WebViewClient client = shadowOf(webView(web)).getWebViewClient();
        // The client returns false for the Check link, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView(web), checkLink.toString()));
        assertTrue(read(checkLink).contains("Status: unpaid"));
        // The second pay made the second invoice, index 1; the test marks it paid.
        ShopHandler.invoices.get(1).put("status", "paid");
        HttpURLConnection checking = (HttpURLConnection) checkLink.openConnection();
        // With redirects off, the 302 and its Location can be read; the client returns true for
        // that URL and finishes the activity.
        checking.setInstanceFollowRedirects(false);
        assertEquals(302, checking.getResponseCode());
        assertTrue(client.shouldOverrideUrlLoading(webView(web), checking.getHeaderField("Location")));
        assertTrue(web.isFinishing());
        // The paid result, passed back, shows the EarnedTicketDialog, and the credits stay at 0.
        shadowOf(card).receiveResult(web.getIntent(), shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertTrue(ShadowDialog.getLatestDialog() instanceof EarnedTicketDialog);
        assertEquals(0, AppPreferences.getUserJunoCredits(0));

        // the paid invoice issued its card once: checked again it completes with no second card; a sync brings it
        checking = (HttpURLConnection) checkLink.openConnection();
        // A second check of the paid invoice still redirects, and the server still holds one card.
        checking.setInstanceFollowRedirects(false);
        assertEquals(302, checking.getResponseCode());
        assertEquals(1, server.cards.size());
        final WalletServer.Card bought = server.cards.values().iterator().next();
        assertEquals("Cinema Plus", bought.product.vendor.name);
        // Opening the wallet syncs the card from the server; the wait ends when WalletScreens can
        // find its number.
        Robolectric.buildActivity(MyJunoWallet.class).setup();
        await(() -> WalletScreens.indexOf(card, bought.number) >= 0);
    }

    @Test
    public void theInvoicePriceKeepsADotInAGermanLocale() throws Exception {
        // A German default locale writes decimals with a comma; the invoice record must still hold
        // "25.00".
        BuyOneCard card = openCard("Cinema Plus", 0);
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            pay(card, R.id.price1, R.id.radioBitcoins);
            // The invoice page is read while the German locale is in force; finally restores the
            // default locale whether or not this fails.
            read(new URL(shadowOf(webView(openInvoice(card))).getLastLoadedUrl()));
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("25.00", ShopHandler.invoices.get(0).get("price"));
    }

    @Test
    public void pricesOverTheCreditsAreGreyAndCannotBePaidWithCredits() throws Exception {
        // 1000 credits at 100 per dollar are $10.00: price1 is within it and white, price2 above
        // it and grey.
        BuyOneCard card = openCard("Coffee House", 1000);
        assertEquals(Color.WHITE, ((TextView) card.findViewById(R.id.price1)).getCurrentTextColor());
        assertEquals(0xFF888888, ((TextView) card.findViewById(R.id.price2)).getCurrentTextColor());

        card.findViewById(R.id.price2).performClick();
        Dialog payment = ShadowDialog.getLatestDialog();
        // For a grey price the credits option is disabled and bitcoin starts checked.
        assertFalse(payment.findViewById(R.id.radioJuno).isEnabled());
        assertTrue(((RadioButton) payment.findViewById(R.id.radioBitcoins)).isChecked());
    }

    @Test
    public void aCardAtAnotherRateIsAffordableByItsRate() throws Exception {
        BuyOneCard card = openCard("Maple Market", 800);   // 800 credits at 1.25 buy 10.00 CAD
        // price0 is white because it is within the credits at the card's rate; price1 is grey.
        assertEquals(Color.WHITE, ((TextView) card.findViewById(R.id.price0)).getCurrentTextColor());
        assertEquals(0xFF888888, ((TextView) card.findViewById(R.id.price1)).getCurrentTextColor());
    }

    @Test
    public void theTermsTitleOpensTheTermsOnAPageOfTheirOwn() throws Exception {
        BuyOneCard card = openCard("Coffee House", 0);
        // The title opens SimpleWebData, which shows the terms through loadDataWithBaseURL.
        card.findViewById(R.id.long_title).performClick();
        SimpleWebData page = Robolectric.buildActivity(SimpleWebData.class, shadowOf(card).getNextStartedActivity()).setup().get();
        assertEquals("Terms and Conditions", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        String shown = shadowOf((WebView) page.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("Not redeemable for cash."));
    }

    @Test
    public void thePriceSummaryListsTwoAmountsAndRangesMore() throws Exception {
        // Two amounts are listed with a comma; with more than two, the summary is the lowest and
        // highest joined by a dash.
        assertEquals("$15.00, $25.00",
                ((TextView) openCard("Cinema Plus", 0).findViewById(R.id.prices)).getText().toString());
        assertEquals("$5.00 - $25.00",
                ((TextView) openCard("Coffee House", 0).findViewById(R.id.prices)).getText().toString());
    }
}
