package com.obrorio.android;

import android.content.DialogInterface;

/**
 * Listener for dialog button clicks; the positive button resets the nav bar
 * and reloads the current view, the negative one goes back. Either way the
 * dialog is marked as no longer showing.
 */
class DialogClickListener implements DialogInterface.OnClickListener {
    final OfferwallView offerwallView;
    final BaseWebViewClient client;

    DialogClickListener(OfferwallView offerwallView, BaseWebViewClient client) {
        this.offerwallView = offerwallView;
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                offerwallView.navigationBar.reset();
                if (offerwallView.detailWebView != null) {
                    offerwallView.detailWebView.loadUrl("about:blank");
                    offerwallView.detailWebView.reload();
                }
                else {
                    offerwallView.webView.loadUrl("about:blank");
                    offerwallView.webView.reload();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                client.onBackPressed();
                break;
        }
        offerwallView.dialogShowing = false;
    }
}
