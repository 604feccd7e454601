/*
 * Steers navigation in the track profile WebView and toggles the activity's loading indicator as
 * pages start and finish. YouTube, Play Store and market links go to an outside app. If no app can
 * open such a link, a failure alert is shown while the activity is not finishing. The URL then
 * falls through to the WebView's default handling.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

/**
 * Webview client for track profile activity.
 */
class TrackWebViewClient extends WebViewClient {

    final TrackProfileActivity activity;

    TrackWebViewClient(TrackProfileActivity activity) {
        this.activity=activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(url.startsWith("vnd.youtube")||url.startsWith("https://play.google.com/store/apps/details?id=")||url.startsWith("market://")){
            view.stopLoading();
            try {
                activity.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                // Returning true tells the WebView the link was handled, so it does not load it
                // itself.
                return true;
            } catch ( ActivityNotFoundException e ) {
                if(!activity.isFinishing()){
                    JunoUtil.showAlertDialog(activity, Localizer.getString("failed", activity),activity.getString(R.string.no_intent_found_msg));
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.pageLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.pageLoadingView.setVisibility(View.GONE);
    }
}
