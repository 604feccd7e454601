// Stand-in for the Obrorio offerwall SDK's view, which can't be had: a navigation bar over a WebView with the wall of
// a touchpoint, loaded from the offer service (the setting obrorio_offerwall_url) for the touchpoint, the user and the
// host's parameters, and a second WebView for an opened offer. The SDK's OfferwallWebViewClient handles the wall's
// links.
package com.obrorio.android;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.renlato.android.junowallet.R;

import java.util.Map;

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
        Uri.Builder wall = Uri.parse(getContext().getSharedPreferences("junowallet_prefs", Context.MODE_PRIVATE)
                .getString("obrorio_offerwall_url", getContext().getString(R.string.obrorio_offerwall_url))).buildUpon()
                .appendQueryParameter("touchpoint", touchpoint);
        if (offerwall.userId != null) {
            wall.appendQueryParameter("user", offerwall.userId);
        }
        for (Map.Entry<String, String> p : offerwall.parameters.entrySet()) {
            wall.appendQueryParameter(p.getKey(), p.getValue());
        }
        webView.loadUrl(wall.build().toString());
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
