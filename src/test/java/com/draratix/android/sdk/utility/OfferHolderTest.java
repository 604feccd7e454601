/*
 * Robolectric test of OfferHolder against the shared test server: it points the SDK's API base at
 * the server, registers a user and checks the offers listed, then opens one offer's player page
 * and follows its Start link. offersFor clears the shared answer buffer, starts a request and
 * polls until the listener writes, so each check sees only its own reply. The order of steps
 * matters because paying an offer changes the next listing.
 */
package com.draratix.android.sdk.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draratix.android.sdk.DraraTixHelper;
import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.api.data.OffersAvailableResponse;
import com.renlato.android.junowallet.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class OfferHolderTest extends ServerTestBase {
    private final StringBuilder answers = new StringBuilder();
    private final OfferHolder.OnOffersAvailableResponseReceivedListener listener =
            new OfferHolder.OnOffersAvailableResponseReceivedListener() {
        public void onOffersAvailable(OffersAvailableResponse offers) {
            for (Offer offer : offers.getOffersAvailable()) {
                // Each offer adds its impression string and a space, so three offers give "offer-1
                // offer-2 offer-3 " with a trailing space.
                answers.append(OfferHolder.getInstance().getOfferImpressionString(offer)).append(' ');
            }
        }
        public void onNoOffersAvailable(OffersAvailableResponse offers) { answers.append("none "); }
        public void onError(int status) { answers.append("error ").append(status); }
    };

    /** A new holder asks the offer service for the helper's user and waits for the answer. */
    private String offersFor(String user) throws Exception {
        DraraTixHelper.getInstance().userId = user;
        answers.setLength(0);
        OfferHolder.getInstance().reset();
        OfferHolder.getInstance().requestOffers(listener, false);
        // Ends on the first callback of any kind, so an error reply returns "error" and its status
        // rather than waiting on.
        await(new Callable<Boolean>() {
            public Boolean call() { return answers.length() > 0; }
        });
        return answers.toString();
    }

    @Test
    public void offersAreListedForAUserOfTheServiceAndNoneForAnother() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the URL is stored before the first request is sent.
        app.getSharedPreferences("junowallet_prefs", Context.MODE_PRIVATE).edit()
                .putString("draratix_api_url", server.baseUrl() + "sdk/draratix/").commit();
        DraraTixHelper.getInstance().context = app;

        String user = server.register("tix@example.com", "secret").userId;
        assertEquals("offer-1 offer-2 offer-3 ", offersFor(user));
        String player = OfferHolder.getInstance().getOfferPlayerUrl("callback", "offer-2", "video");
        // The start-of-input delimiter makes next() return the whole page as one token.
        String page = new Scanner(new URL(player).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("Sign up for Daily Deals"));
        // the player's Start link pays the offer, which is offered no more
        Matcher start = Pattern.compile("href=\"([^\"]+)\">Start").matcher(page);
        assertTrue(start.find());
        // The href's escaped &amp; is turned back into & so each query parameter reaches the
        // server; opening and closing the stream is enough to send the request.
        new URL(start.group(1).replace("&amp;", "&")).openStream().close();
        assertEquals("offer-1 offer-3 ", offersFor(user));

        assertEquals("none ", offersFor("someone-else"));
    }
}
