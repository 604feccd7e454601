package com.draratix.android.sdk.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draratix.android.sdk.DraraTixHelper;
import com.draratix.android.sdk.api.data.OffersAvailableResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfferHolderTest {
    private final StringBuilder answers = new StringBuilder();

    @Test
    public void noOffersReachTheListener() {
        DraraTixHelper.getInstance().context = RuntimeEnvironment.getApplication();
        OfferHolder.getInstance().requestOffers(new OfferHolder.OnOffersAvailableResponseReceivedListener() {
            public void onOffersAvailable(OffersAvailableResponse offers) { answers.append("offers "); }
            public void onNoOffersAvailable(OffersAvailableResponse offers) { answers.append("none "); }
            public void onError(int status) { answers.append("error "); }
        }, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("none ", answers.toString());
    }
}
