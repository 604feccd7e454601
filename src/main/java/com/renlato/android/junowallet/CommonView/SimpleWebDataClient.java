package com.renlato.android.junowallet.CommonView;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlato.android.junowallet.Util.JunoUtil;

/**
 * WebViewClient for SimpleWebData: links load in the same view, and the loading dialog, if one is up, closes when a
 * page finishes.
 */
class SimpleWebDataClient extends WebViewClient {

    final SimpleWebData host;

    SimpleWebDataClient(SimpleWebData hostActivity) {
        host = hostActivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        JunoUtil.dismissProgressDialog();
    }

}
