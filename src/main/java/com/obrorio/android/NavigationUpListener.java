/*
 * Steps one level up from the navigation bar by closing the detail view when one exists, or
 * otherwise closing the offerwall entirely.
 */
package com.obrorio.android;

import android.util.Log;

class NavigationUpListener implements NavigationBar.NavigationListener {
    final OfferwallView offerwallView;

    NavigationUpListener(OfferwallView offerwallView) {
        this.offerwallView = offerwallView;
    }

    @Override
    public void onNavigate() {
        Log.v("Obrorio.OfferwallView", "Navigation Bar: UP");

        if (offerwallView.detailWebView != null) {
            offerwallView.closeDetailView();
        }
        else {
            // With no detail view open, going up leaves the offerwall itself.
            offerwallView.closeOfferwall();
        }
    }
}
