package com.renlato.android.junowallet.Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "url_string" extra in a WebView; without that extra, the server page for "url_type"
 * (1 Publishers Clearing House, 6 instant reward info, 8 tagging help, ...). No valid URL: RESULT_CANCELED.
 * Links other than http(s) open in the app that handles them; the bitpay page (url_type 7) reports a finished
 * purchase by loading junowallet://purchaseCompleted, which returns RESULT_OK with "isPurchaseCompleted"; left
 * before that, it returns RESULT_CANCELED.
 */
public class WebViewActivity extends Activity
{
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		int urlType = intent.getIntExtra("url_type", 0);
		String url = intent.hasExtra("url_string") ? intent.getStringExtra("url_string") : ServerConfig.getPageUrl(urlType);
		if (JunoUtil.isBlank(url) || !url.startsWith("http"))
		{
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		if (urlType != 7)
			setResult(RESULT_OK);

		webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new PageClient());
		JunoUtil.showProgressDialog(this, null, "Loading");
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		JunoUtil.dismissProgressDialog();
		if (webView != null)
			webView.destroy();
	}

	private class PageClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if (url.startsWith("junowallet://purchaseCompleted"))
			{
				setResult(RESULT_OK, new Intent().putExtra("isPurchaseCompleted", true));
				finish();
				return true;
			}
			if (url.startsWith("http"))
				return false;
			try
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			catch (ActivityNotFoundException e)
			{
				JunoUtil.logError("No app for " + url, "WebViewActivity");
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			JunoUtil.dismissProgressDialog();
		}
	}
}
