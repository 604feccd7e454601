/*
 * Holds three tests of the offers screens. The first opens the list with the Incentivized extra
 * and checks the row count and first title. It then clicks the first row and follows the resulting
 * web-view intent, checking that aff_sub carries the user id and that fetching the URL records one
 * click on the server. The second drives paging through the list's scroll listener: a page request
 * against an unreachable base URL fails, then with the server restored and its incentivized offers
 * removed, the retried page comes back empty and a further scroll starts no load. The third builds
 * tracking URLs directly and checks their query values and HMAC signature.
 */
package com.renlato.android.junowallet.EarnGifts.hasoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SignedInTestBase;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import walletserver.OffersHandler;

@RunWith(RobolectricTestRunner.class)
public class HasOffersTest extends SignedInTestBase {

    @Test
    public void theListShowsTheOffersAndAClickOpensTheSignedTrackingUrl() throws Exception {
        // The screen reads the extra when it is created, so it goes on the intent passed to
        // buildActivity.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HasOffersActivity.class).putExtra("Incentivized", true);
        final HasOffersActivity screen = Robolectric.buildActivity(HasOffersActivity.class, open).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.offers_table);
        await(new Callable<Boolean>() {
            public Boolean call() { return list.getAdapter() != null && list.getAdapter().getCount() > 0; }
        });
        // ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers;
        // the wrapped adapter counts only offer rows, which must equal OffersHandler.LIMIT.
        assertEquals(OffersHandler.LIMIT, ((HasOffersAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter()).getCount());
        android.view.View hot = list.getAdapter().getView(0, null, list);
        assertEquals("Offer 4 of Coffee House", ((TextView) hot.findViewById(R.id.titleTxtView)).getText().toString());

        list.performItemClick(hot, 0, 0);
        // The click leads to the web-view launch only after some asynchronous work, so the test
        // peeks without consuming until an intent for result is queued.
        await(new Callable<Boolean>() {
            public Boolean call() { return shadowOf(screen).peekNextStartedActivityForResult() != null; }
        });
        ShadowActivity.IntentForResult web = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), web.intent.getComponent().getClassName());
        assertEquals(2, web.intent.getIntExtra("url_type", 0));
        String url = web.intent.getStringExtra("url_string");
        // aff_sub must carry the signed-in user's id, the same id that keys the server's click
        // count below.
        assertEquals(account.userId, Uri.parse(url).getQueryParameter("aff_sub"));

        // Fetching the URL from the test hits the local server the way the web view would; the
        // server serves the offer page and counts the click.
        InputStream in = new URL(url).openStream();
        // The "\\A" delimiter matches only the start of input, so Scanner returns the whole stream
        // as one token.
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(page, page.contains("Offer 4 of Coffee House"));
        // The click key joins the user id and an offer id with a colon; a count of exactly 1 means
        // the fetch was counted once.
        assertEquals(Integer.valueOf(1), OffersHandler.clicks.get(account.userId + ":104"));
    }

    @Test
    public void aLaterPageThatFailsCanBeAskedForAgainAndAnEmptyOneEndsThePaging() throws Exception {
        // HasOffersTestActivity exposes offersAdapter, so the test can read the loading flag
        // directly.
        final HasOffersTestActivity screen = Robolectric.buildActivity(HasOffersTestActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.offers_table);
        await(new Callable<Boolean>() {
            public Boolean call() { return screen.offersAdapter != null && screen.offersAdapter.getCount() > 0; }
        });
        // Reused after each scroll: a request counts as settled once the adapter has stopped
        // loading.
        Callable<Boolean> settled = new Callable<Boolean>() {
            public Boolean call() { return !screen.offersAdapter.isLoading(); }
        };
        SharedPreferences prefs = screen.getSharedPreferences("junowallet_prefs", Context.MODE_PRIVATE);
        // Nothing is expected to listen on port 1 of localhost, so the next page request fails on
        // connection.
        prefs.edit().putString("server_base_url", "http://127.0.0.1:1/").commit();
        // Reporting first visible 0 with visible and total both equal to the count tells the
        // listener that the end of the list is in view.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, list.getCount(), list.getCount());
        await(settled);

        // the list has shrunk to nothing before page 2 is asked for again
        prefs.edit().putString("server_base_url", server.baseUrl()).commit();
        // A copy of the server's offers is taken so the finally block can put them back.
        List<OffersHandler.Offer> all;
        synchronized (OffersHandler.class) {
            all = new ArrayList<OffersHandler.Offer>(OffersHandler.offers);
            // Removing every incentivized offer is what makes the retried page come back empty.
            for (Iterator<OffersHandler.Offer> i = OffersHandler.offers.iterator(); i.hasNext(); )
                if (i.next().incentivized) i.remove();
        }
        try {
            // The earlier failure must not block a retry; waiting for settled lets the empty reply
            // arrive before the next scroll.
            shadowOf(list).getOnScrollListener().onScroll(list, 0, list.getCount(), list.getCount());
            await(settled);
            // After an empty page no further request starts, so loading is checked false at once,
            // with no wait.
            shadowOf(list).getOnScrollListener().onScroll(list, 0, list.getCount(), list.getCount());
            assertFalse(screen.offersAdapter.isLoading());
        } finally {
            synchronized (OffersHandler.class) {
                OffersHandler.offers.clear();
                OffersHandler.offers.addAll(all);
            }
        }
    }

    @Test
    public void theTrackingUrlIsSignedWithTheUsersSecretAndEncodesItsValues() {
        AppPreferences.setUserIdStr("42");
        AppPreferences.setAiJwAccessSecret("s3cret");
        Uri url = Uri.parse(new OfferTrackingUrlBuilder("1001", "http://click.example/c?offer_id=7", 7, "Bread & Co",
                "42", RuntimeEnvironment.getApplication()).getTrackingUrl());
        assertEquals("7", url.getQueryParameter("offer_id"));
        // The ampersand checks that values are encoded, since a raw "&" would split the value into
        // another parameter.
        assertEquals("Bread & Co", url.getQueryParameter("aff_sub3"));
        // The signed string joins aff_sub, aff_sub2 and aff_sub4 with "|".
        String signed = url.getQueryParameter("aff_sub") + "|" + url.getQueryParameter("aff_sub2") + "|"
                + url.getQueryParameter("aff_sub4");
        // Only the first two parts are fixed, user id "42" and the package name; cutting at the
        // last "|" drops aff_sub4, whose value is not asserted.
        assertEquals("42|" + RuntimeEnvironment.getApplication().getPackageName() + "|", signed.substring(0, signed.lastIndexOf('|') + 1));
        // aff_sub5 must be the Base64 HMAC-SHA1 of that joined string, keyed with the user's
        // secret.
        assertEquals(JunoUtil.hmacSha1Base64("s3cret", signed), url.getQueryParameter("aff_sub5"));

        AppPreferences.setAiJwAccessSecret("");
        url = Uri.parse(new OfferTrackingUrlBuilder("1001", "http://click.example/c?offer_id=7", 7, "", "42",
                RuntimeEnvironment.getApplication()).getTrackingUrl());
        assertEquals(JunoUtil.hmacSha1Base64("YOUR_SIGNING_SECRET", url.getQueryParameter("aff_sub") + "|"
                + url.getQueryParameter("aff_sub2") + "|" + url.getQueryParameter("aff_sub4")), url.getQueryParameter("aff_sub5"));
    }
}
