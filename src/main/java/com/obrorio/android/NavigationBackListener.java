/*
 * Handles the navigation bar's back action by logging the current touchpoint, then handing the
 * step back to the offerwall view's goBack.
 */
package com.obrorio.android;

import android.util.Log;

class NavigationBackListener implements NavigationBar.NavigationListener {
    final OfferwallView offerwallView;

    NavigationBackListener(OfferwallView offerwallView) {
        this.offerwallView = offerwallView;
    }

    @Override
    public void onNavigate() {
        Log.v("Obrorio.OfferwallView", "Navigation Bar: BACK - touchpoint " + offerwallView.touchpoint);
        offerwallView.goBack();
    }
}
