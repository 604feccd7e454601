/*
 * Passes WebView page-load progress to the TrackProfileActivity's window progress bar, scaled to
 * its range. The JavaScript alert, prompt and window-close callbacks only defer to
 * WebChromeClient's default behaviour.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client for track profile activity.
 */
class TrackWebChromeClient extends WebChromeClient {

    final TrackProfileActivity activity;

    TrackWebChromeClient(TrackProfileActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // WebView reports progress from 0 to 100 and the window's bar runs to 10000, so 45 becomes 4500.
        activity.setProgress(newProgress * 100);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // This and the two overrides below change nothing, so the WebView keeps its default alert,
        // prompt and close handling.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }
}
