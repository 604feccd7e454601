package com.obrorio.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.obrorio.android.sdk.SdkOfferwall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkOfferwallTest {

    @Test
    public void loadsTheTouchpointsWall() {
        BaseOfferwall offerwall = SdkOfferwall.create(Robolectric.buildActivity(Activity.class).setup().get());
        offerwall.setTouchpoint("home");
        assertTrue(shadowOf(offerwall.view.webView).getLastLoadDataWithBaseURL().data.contains("home"));
        assertFalse(offerwall.isReady("home"));

        WebView page = offerwall.view.webView;
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        assertTrue(offerwall.isReady("home"));
        assertFalse(offerwall.isReady("other"));
    }
}
