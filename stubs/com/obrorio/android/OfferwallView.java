// Stand-in for the Obrorio offerwall SDK's view, which can't be had: a navigation bar over a WebView with the wall of
// a touchpoint (a local page, as the offer service is not there), and a second WebView for an opened offer.
package com.obrorio.android;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class OfferwallView extends LinearLayout {

    final BaseOfferwall offerwall;
    String touchpoint;
    WebView webView;
    WebView detailWebView;
    NavigationBar navigationBar;
    boolean dialogShowing;

    OfferwallView(BaseOfferwall offerwall, Context context) {
        super(context);
        this.offerwall = offerwall;
        setOrientation(VERTICAL);
        navigationBar = new NavigationBar(context);
        navigationBar.navigationListeners.put("back", new NavigationBackListener(this));
        navigationBar.navigationListeners.put("close", new NavigationCloseListener(this));
        navigationBar.navigationListeners.put("up", new NavigationUpListener(this));
        navigationBar.navigationListeners.put("reload", new NavigationReloadListener(this));
        navigationBar.navigationListeners.put("refresh", new NavigationRefreshListener(this));
        navigationBar.offerListeners.put("offer", new NavigationOfferListener(this, context));
        navigationBar.offerListeners.put("offerwall", new NavigationOfferwallListener(this));
        addView(navigationBar);
        webView = newWebView(context);
    }

    private WebView newWebView(Context context) {
        WebView view = new WebView(context);
        view.getSettings().setJavaScriptEnabled(true);
        view.setWebViewClient(new OfferwallWebViewClient(this, this, context));
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        return view;
    }

    void loadOffer(String touchpoint) {
        this.touchpoint = touchpoint;
        navigationBar.reset();
        webView.loadDataWithBaseURL(null, "<html><body><h3>Offers</h3><p>No offers for " + touchpoint
                + " now.</p></body></html>", "text/html", "UTF-8", null);
    }

    void openOffer(Context context, String url) {
        webView.setVisibility(GONE);
        detailWebView = newWebView(context);
        detailWebView.loadUrl(url);
    }

    void closeDetailView() {
        if (detailWebView != null) {
            removeView(detailWebView);
            detailWebView.destroy();
            detailWebView = null;
            webView.setVisibility(VISIBLE);
        }
    }

    void goBack() {
        WebView view = detailWebView != null ? detailWebView : webView;
        if (view.canGoBack()) {
            view.goBack();
        } else if (detailWebView != null) {
            closeDetailView();
        } else {
            closeOfferwall();
        }
    }

    void closeOfferwall() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        offerwall.onOfferwallClose(touchpoint);
    }
}
