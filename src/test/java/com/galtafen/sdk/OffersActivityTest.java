/*
 * Robolectric test of OffersActivity fed from the agent's preference file: it builds a
 * GaltaFenAgent whose listener counts onShowOffers, seeds the cached page and its timestamp, then
 * starts the activity and reads back what its WebView loaded. Pausing must drop the cached page
 * but keep the timestamp; after resume a newly written page must appear once the main looper runs.
 */
package com.galtafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OffersActivityTest {
    /**
     * A field, not a local, because the anonymous listener increments it.
     */
    private int shown;

    @Test
    public void showsCachedOffersAndDropsTheCacheOnPause() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new GaltaFenAgent(host, "app", "secret", "client", null, new GaltaFenEventListener() {
            @Override public boolean onError(Error error) { return false; }
            @Override public void onReceivePoints(String response) { }
            @Override public void onShowOffers() { shown++; }
        });
        String html = "<html><body><a href='http://offers.galtafen.com/o/1'>Offer 1</a></body></html>";
        // Both keys go in one synchronous commit before the activity exists, so it finds them at
        // creation.
        host.getSharedPreferences("galtafen.xml", Context.MODE_PRIVATE).edit()
                .putString("offers_cache", html).putLong("offers_cache_ts", System.currentTimeMillis()).commit();

        Intent intent = new Intent(host, OffersActivity.class).putExtra("verbose", false);
        ActivityController<OffersActivity> controller = Robolectric.buildActivity(OffersActivity.class, intent).setup();
        ViewGroup content = (ViewGroup) controller.get().findViewById(android.R.id.content);
        // The WebView is found by position, as the first child of the RelativeLayout that is the
        // content frame's first child; a layout change breaks this cast.
        WebView webView = (WebView) ((RelativeLayout) content.getChildAt(0)).getChildAt(0);

        assertEquals(html, Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertEquals("http://offers.galtafen.com/", Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals(1, shown);

        controller.pause();
        assertFalse(host.getSharedPreferences("galtafen.xml", Context.MODE_PRIVATE).contains("offers_cache"));
        assertTrue(host.getSharedPreferences("galtafen.xml", Context.MODE_PRIVATE).contains("offers_cache_ts"));

        // back from an offer's link: the page the agent fetches again shows once it arrives
        controller.resume();
        String again = "<html><body>Offer 2</body></html>";
        host.getSharedPreferences("galtafen.xml", Context.MODE_PRIVATE).edit().putString("offers_cache", again).commit();
        // Idling runs the main looper's pending tasks, which is where the new page must get
        // loaded.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(again, Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }
}
