package com.obrorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SdkOfferwallTest extends ServerTestBase {

    @Test
    public void loadsTheTouchpointsWallAndOpensAnOfferFromIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getSharedPreferences("junowallet_prefs", Context.MODE_PRIVATE).edit()
                .putString("obrorio_offerwall_url", server.baseUrl() + "sdk/obrorio/wall").commit();
        String user = server.register("wall@example.com", "secret").userId;
        BaseOfferwall offerwall = SdkOfferwall.create(host);
        offerwall.setUserId(user);
        offerwall.setTouchpoint("home");
        assertFalse(offerwall.isReady("home"));

        WebView page = offerwall.view.webView;
        String wall = shadowOf(page).getLastLoadedUrl();
        shadowOf(page).getWebViewClient().onPageFinished(page, wall);
        assertTrue(offerwall.isReady("home"));
        assertFalse(offerwall.isReady("other"));

        // The user taps the wall's first offer: it opens in the offer view.
        String html = new Scanner(new URL(wall).openStream(), "UTF-8").useDelimiter("\\A").next();
        Matcher offer = Pattern.compile("href=\"(tp://navbar_js/offer[^\"]+)\">Install Puzzle Quest").matcher(html);
        assertTrue(html, offer.find());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, offer.group(1)));
        assertEquals(server.baseUrl() + "offer.php?offer=1&user=" + user, shadowOf(offerwall.view.detailWebView).getLastLoadedUrl());

        // the offer's page pays it: the wall lists it no more
        new URL(shadowOf(offerwall.view.detailWebView).getLastLoadedUrl()).openStream().close();
        html = new Scanner(new URL(wall).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertFalse(html, html.contains("Install Puzzle Quest"));
    }
}
