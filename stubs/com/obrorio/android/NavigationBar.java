// Stand-in for the Obrorio offerwall SDK's navigation bar, which can't be had: a progress bar, the load state, and the
// commands that the wall's script sends as tp://navbar_js/<command>[:<url>] (back, close, up, reload, refresh,
// offer:<url>, offerwall:<url>) passed to their listeners.
package com.obrorio.android;

import android.content.Context;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

public class NavigationBar extends ProgressBar {

    public interface NavigationListener {
        void onNavigate();
    }

    public interface OfferListener {
        void onOffer(String url);
    }

    public enum ViewType { E_OFFER_CONTAINER, E_OFFER_DETAIL }

    public enum LoadState { E_LOADING_STARTED, E_LOADING_FINISHED }

    final Map<String, NavigationListener> navigationListeners = new HashMap<String, NavigationListener>();
    final Map<String, OfferListener> offerListeners = new HashMap<String, OfferListener>();
    LoadState loadState;

    NavigationBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
        setVisibility(GONE);
    }

    public void reset() {
        loadState = null;
        hideProgress();
    }

    public void handleNavbarScript(String script) {
        int colon = script.indexOf(':');
        String command = colon < 0 ? script : script.substring(0, colon);
        if (offerListeners.containsKey(command)) {
            offerListeners.get(command).onOffer(colon < 0 ? "" : script.substring(colon + 1));
        } else if (navigationListeners.containsKey(command)) {
            navigationListeners.get(command).onNavigate();
        }
    }

    public void showProgress() {
        setVisibility(VISIBLE);
    }

    public void hideProgress() {
        setVisibility(GONE);
    }

    public void setLoadState(ViewType type, LoadState state, String url) {
        loadState = state;
    }
}
