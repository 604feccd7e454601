/*
 * Reloads only the current page without clearing anything: the detail web view if one exists,
 * otherwise the main offerwall web view.
 */
package com.obrorio.android;

import android.util.Log;

class NavigationRefreshListener implements NavigationBar.NavigationListener {
    final OfferwallView offerwallView;

    NavigationRefreshListener(OfferwallView offerwallView) {
        this.offerwallView = offerwallView;
    }

    @Override
    public void onNavigate() {
        Log.v("Obrorio.OfferwallView", "Navigation Bar: REFRESH");
        if (offerwallView.detailWebView != null) {
            offerwallView.detailWebView.reload();
        }
        else {
            offerwallView.webView.reload();
        }
    }
}
