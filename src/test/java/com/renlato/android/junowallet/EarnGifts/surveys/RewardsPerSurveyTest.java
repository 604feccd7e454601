/*
 * A signed-in test opens the surveys list and waits for the adapter to hold rows. It checks that
 * the first survey's URL is served by the test server, taps that row and follows the started
 * intent into WebViewActivity, whose web view must have loaded the same URL.
 */
package com.renlato.android.junowallet.EarnGifts.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SignedInTestBase;
import com.renlato.android.junowallet.Util.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RewardsPerSurveyTest extends SignedInTestBase {

    @Test
    public void listsTheSurveysAndOpensOne() throws Exception {
        final RewardsPerSurvey screen = Robolectric.buildActivity(RewardsPerSurvey.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.offers_table);
        await(new Callable<Boolean>() {
            public Boolean call() { return list.getAdapter() != null && list.getAdapter().getCount() > 0; }
        });
        String url = screen.surveys.get(0).getUrl();
        // The URL doubles as the failure message.
        assertTrue(url, url.startsWith(server.baseUrl()));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        // The web view is taken as the first child of the content frame.
        assertEquals(url, shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0))
                .getLastLoadedUrl());
    }
}
