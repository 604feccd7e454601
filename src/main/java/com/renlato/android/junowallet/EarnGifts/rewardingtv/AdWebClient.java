/*
 * Routes link loading in the ad WebView and drives its progress bar. Links with the YouTube app
 * scheme, Play Store app pages and market URIs go out as ACTION_VIEW intents, and an alert appears
 * when no app can take them. The instant-rewards scheme starts a PromotionRequest, and all other
 * URLs go to the default WebViewClient. The progress bar shows when a page starts and hides when
 * it finishes or a load error occurs; errors are logged under the activity's class name.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlato.android.junowallet.EarnGifts.promotions.api.PromotionRequest;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

class AdWebClient extends WebViewClient
{
	final AdViewActivity activity;

	AdWebClient(AdViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Starts as true, so the intent branch and the instant-rewards branch both keep the
		// WebView from loading the URL itself.
		boolean override = true;

		// handle intents only if there is an app
		if (url.startsWith("vnd.youtube")
				|| url.startsWith("https://play.google.com/store/apps/details?id=")
				|| url.startsWith("market://"))
		{
			
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(intent);
			}
			catch (ActivityNotFoundException next)
			{
				// The alert is skipped while the activity is finishing.
				if (!activity.isFinishing())
				{
					String title = Localizer.getString("failed",
							activity);					 
					String message = activity.getString(R.string.no_intent_found_msg);

					JunoUtil.showAlertDialog(activity, title, message);
				}
				// If no app can open the link, the WebView stays on the ad page after the
				// alert.
				override = true;
			}
		} 
		else if (url.startsWith("junowallet://instantRewardsCode"))
			{
				// The custom-scheme URL is never loaded in the WebView; only the request runs,
				// built with the activity.
				PromotionRequest request = new PromotionRequest(activity);
	    		request.execute();
			}
		else
		{
			// Only this branch can return something other than true; the default handling decides
			// whether the WebView loads the page in place.
			override = super.shouldOverrideUrlLoading(view, url);
		}

		return override;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl)
	{
		super.onReceivedError(view, errorCode, description, failingUrl);
		LogUtil.error(activity.className, errorCode + ": " + description);
		activity.progressBar.setVisibility(View.GONE);
	};
}
