/*
 * Handles the navigation bar's close action by closing any open detail view first and then the
 * whole offerwall, so one tap dismisses both.
 */
package com.obrorio.android;

import android.util.Log;

class NavigationCloseListener implements NavigationBar.NavigationListener {
    final OfferwallView offerwallView;

    NavigationCloseListener(OfferwallView offerwallView) {
        this.offerwallView = offerwallView;
    }

    @Override
    public void onNavigate() {
        Log.v("Obrorio.OfferwallView", "Navigation Bar: CLOSE");
        offerwallView.closeDetailView();
        offerwallView.closeOfferwall();
    }
}
