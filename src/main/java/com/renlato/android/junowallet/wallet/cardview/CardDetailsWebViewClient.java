/*
 * Web view client for the card details screen. It shows the screen's progress bar while a page
 * loads and hides it when loading finishes, leaving link handling to the default behaviour.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class CardDetailsWebViewClient extends WebViewClient {

    final CardDetailsScreen cardDetailsScreen;

    CardDetailsWebViewClient(CardDetailsScreen cardDetailsScreen) {
        this.cardDetailsScreen = cardDetailsScreen;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Delegating to the default WebViewClient returns false, so links keep loading inside this
        // same web view.
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        cardDetailsScreen.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        cardDetailsScreen.progressBar.setVisibility(View.GONE);
    }
}
