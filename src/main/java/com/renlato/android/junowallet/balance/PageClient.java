/*
 * Tracks page loads for a WebLoader: each finish starts a SettleThread, and each start clears
 * pageLoaded so that thread skips pages that have moved on.
 */
package com.renlato.android.junowallet.balance;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageClient extends WebViewClient {
	
	final WebLoader owner;

	boolean pageLoaded;
	
	PageClient (WebLoader loader) {
		owner = loader;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading (WebView view, String url) {
		// Every link loads in this same view.
		view.loadUrl(url);
		return true;
	}
	
	@Override
	public void onPageStarted (WebView view, String url, Bitmap favicon) {
        pageLoaded = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
		owner.settleThread = new SettleThread(this);
		owner.settleThread.start();
    }
	
}
