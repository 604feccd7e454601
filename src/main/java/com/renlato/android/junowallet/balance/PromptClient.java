/*
 * Gives the WebLoader's view a chrome client whose prompt handler returns true, so the WebView
 * treats every JavaScript prompt as handled and shows no dialog.
 */
package com.renlato.android.junowallet.balance;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PromptClient extends WebChromeClient {
	
	final WebLoader owner;
	
	PromptClient (WebLoader loader) {
		owner = loader;
	}
	
	@Override
	public boolean onJsPrompt (WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		return true;
	}
}
