/*
 * Passes the WebView's page-loading progress to the owning AdViewActivity. JavaScript alerts,
 * prompts and window closing fall through to the default WebChromeClient handling.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AdChromeClient extends WebChromeClient
{
	final AdViewActivity activity;

	AdChromeClient(AdViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		// WebView reports 0 to 100, while Activity.setProgress takes 0 to 10000, so 57 becomes
		// 5700.
		activity.setProgress(newProgress * 100);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result)
	{
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result)
	{
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

	@Override
	public void onCloseWindow(WebView window)
	{
		super.onCloseWindow(window);
	}
}
