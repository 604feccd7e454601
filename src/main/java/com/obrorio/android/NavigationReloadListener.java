/*
 * Performs a harder reload than refresh by clearing the main web view's cache, including disk
 * files, and then loading the current touchpoint's offer again.
 */
package com.obrorio.android;

import android.util.Log;

class NavigationReloadListener implements NavigationBar.NavigationListener {
    final OfferwallView offerwallView;

    NavigationReloadListener(OfferwallView offerwallView) {
        this.offerwallView = offerwallView;
    }

    @Override
    public void onNavigate() {
        Log.v("Obrorio.OfferwallView", "Navigation Bar: RELOAD");
        offerwallView.webView.clearCache(true);
        offerwallView.loadOffer(offerwallView.touchpoint);
    }
}
