/*
 * Web client for SimpleWeb that intercepts one report URL and ends the Loading dialog once a page
 * finishes.
 */
package com.renlato.android.junowallet.CommonView;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlato.android.junowallet.Util.JunoUtil;

class SimpleWebViewClient extends WebViewClient {

    final SimpleWeb host;

    SimpleWebViewClient(SimpleWeb hostActivity) {
        host = hostActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean done = false;
        // Only this exact URL opens the feedback email; returning false lets the WebView load
        // every other URL itself.
        if (url.equals("http://junowallet-reportError")) {
            host.sendFeedbackEmail();
            done = true;
        }
        return done;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        JunoUtil.dismissProgressDialog();
    }

}
