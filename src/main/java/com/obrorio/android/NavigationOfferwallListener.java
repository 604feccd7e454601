/*
 * Takes the user back to the offerwall from the navigation bar by closing the detail view and then
 * loading the given URL in the main web view.
 */
package com.obrorio.android;

import android.util.Log;

class NavigationOfferwallListener implements NavigationBar.OfferListener {
    final OfferwallView offerwallView;

    NavigationOfferwallListener(OfferwallView offerwallView) {
        this.offerwallView = offerwallView;
    }

    @Override
    public void onOffer(String url) {
        Log.v("Obrorio.OfferwallView", "Navigation Bar: OFFERWALL: " + url);
        offerwallView.closeDetailView();
        offerwallView.webView.loadUrl(url);
    }
}
