// Stand-in for the DraraTix offer SDK's view helpers, which can't be had: its offers carry no images to preload.
package com.draratix.android.sdk.utility;

import com.draratix.android.sdk.api.data.OffersAvailableResponse;

public class DraraTixViewUtilities {

    public static void preloadRequiredImages(OffersAvailableResponse response) {
    }
}
