/*
 * Robolectric walk through the offer wall in SdkOfferwall: it points the wall URL preference at
 * the test server, adds an event listener through reflection, and sets user and touchpoint, which
 * attaches the wall to the host's content frame. Since Robolectric renders no page, the test
 * fetches the wall's HTML itself and feeds its links to the WebView client by hand. The steps must
 * run in order, as paying the offer changes the wall and Back and Up tear the views down.
 */
package com.obrorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.obrorio.android.sdk.SdkOfferwall;
import com.renlato.android.junowallet.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SdkOfferwallTest extends ServerTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void showsTheTouchpointsWallOverTheActivityOpensAnOfferAndCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getSharedPreferences("junowallet_prefs", Context.MODE_PRIVATE).edit()
                .putString("obrorio_offerwall_url", server.baseUrl() + "sdk/obrorio/wall").commit();
        String user = server.register("wall@example.com", "secret").userId;
        BaseOfferwall offerwall = SdkOfferwall.create(host);
        final List<String> events = new ArrayList<String>();
        // The field is found by name and cast to a list at runtime, so renaming or retyping it
        // fails here, not at compile time.
        Field listeners = SdkOfferwall.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<SdkOfferwall.EventListener>) listeners.get(offerwall)).add(new SdkOfferwall.EventListener() {
            public void onOfferwallOpen(String touchpoint) { events.add("open " + touchpoint); }
            public void onOfferwallClose(String touchpoint) { events.add("close " + touchpoint); }
        });
        offerwall.setUserId(user);
        offerwall.setTouchpoint("home");
        assertFalse(offerwall.isReady("home"));
        assertSame(host.findViewById(android.R.id.content), offerwall.view.getParent());

        WebView page = offerwall.view.webView;
        String wall = shadowOf(page).getLastLoadedUrl();
        // onPageFinished is called by hand to mark the page loaded; readiness is then checked per
        // touchpoint.
        shadowOf(page).getWebViewClient().onPageFinished(page, wall);
        assertTrue(offerwall.isReady("home"));
        assertFalse(offerwall.isReady("other"));

        // The user taps the wall's first offer: it opens in the offer view.
        String html = new Scanner(new URL(wall).openStream(), "UTF-8").useDelimiter("\\A").next();
        Matcher offer = Pattern.compile("href=\"(tp://navbar_js/offer[^\"]+)\">Install Puzzle Quest").matcher(html);
        assertTrue(html, offer.find());
        // true means the client handled the link itself instead of letting the WebView load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, offer.group(1)));
        assertEquals(server.baseUrl() + "offer.php?offer=1&user=" + user, shadowOf(offerwall.view.detailWebView).getLastLoadedUrl());

        // the offer's page pays it: the wall lists it no more
        new URL(shadowOf(offerwall.view.detailWebView).getLastLoadedUrl()).openStream().close();
        // The wall is fetched again after the offer page was opened, and the paid offer must be
        // gone.
        html = new Scanner(new URL(wall).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertFalse(html, html.contains("Install Puzzle Quest"));

        // The wall's other links: the trailer and the market go to the system, Back closes the offer, Up then the wall.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">(Trailer|Rate this app|Back|Reload|Refresh|Up)<").matcher(html);
        while (link.find()) {
            // Every listed link must be handled by the client; the link text is the failure
            // message.
            assertTrue(link.group(2), shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1)));
        }
        assertTrue(shadowOf(host).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        assertTrue(shadowOf(host).getNextStartedActivity().getDataString().startsWith("vnd.youtube:"));
        // Back has cleared the detail view and Up has removed the wall from the content frame.
        assertNull(offerwall.view.detailWebView);
        assertNull(offerwall.view.getParent());
        assertEquals(Arrays.asList("open home", "close home"), events);
    }
}
