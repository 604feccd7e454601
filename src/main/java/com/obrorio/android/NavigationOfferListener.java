/*
 * Opens an offer URL chosen from the navigation bar, either inside the existing detail web view
 * or, when there is none, through the offerwall view's openOffer.
 */
package com.obrorio.android;

import android.content.Context;
import android.util.Log;

class NavigationOfferListener implements NavigationBar.OfferListener {
    final OfferwallView offerwallView;
    final Context context;

    NavigationOfferListener(OfferwallView offerwallView, Context context) {
        this.offerwallView = offerwallView;
        this.context = context;
    }

    @Override
    public void onOffer(String url) {
        Log.v("Obrorio.OfferwallView", "Navigation Bar: OFFER: " + url);
        // Reuse the open detail view instead of opening another one.
        if (offerwallView.detailWebView != null) {
            offerwallView.detailWebView.loadUrl(url);
        }
        else {
            offerwallView.openOffer(context, url);
        }
    }
}
