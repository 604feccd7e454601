// Stand-in for the Obrorio offerwall SDK's base WebView client, which can't be had: a failed load asks (one dialog at
// a time) whether to retry or go back, through DialogClickListener.
package com.obrorio.android;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BaseWebViewClient extends WebViewClient {

    final OfferwallView offerwallView;

    BaseWebViewClient(OfferwallView offerwallView) {
        this.offerwallView = offerwallView;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!offerwallView.dialogShowing) {
            offerwallView.dialogShowing = true;
            DialogClickListener listener = new DialogClickListener(offerwallView, this);
            new AlertDialog.Builder(offerwallView.getContext()).setMessage(description).setCancelable(false)
                    .setPositiveButton("Retry", listener).setNegativeButton("Back", listener).show();
        }
    }

    protected void onBackPressed() {
        offerwallView.goBack();
    }
}
