package com.renlato.android.junowallet.EarnGifts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for the offer description in CallDetails: a tapped link opens in the browser
 * instead of inside the small description view.
 */
class MessageWebViewClient extends WebViewClient {

    final CallDetails details;

    MessageWebViewClient(CallDetails callDetails) {
        details = callDetails;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            details.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            com.b.a.d.a(e);
        }
        return true;
    }
}
