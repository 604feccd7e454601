package com.obrorio.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

/**
 * The WebView client for the offer wall.
 *
 * shouldOverrideUrlLoading: intercepts the internal URL schemes so
 *    that we can communicate with the javascript we embed in the
 *    offerwall, play videos and share natively; other non-http
 *    URIs are handed to the system.
 *
 * onPageStarted / onPageFinished: show and hide the progress on the
 *    navigation bar and report the load state to it.
 */
class OfferwallWebViewClient extends BaseWebViewClient {
    final OfferwallView offerwallView;
    final Context context;

    OfferwallWebViewClient(OfferwallView offerwallView, OfferwallView activity, Context context) {
        super(activity);
        this.offerwallView = offerwallView;
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean uriHandled = false;

        if (url.startsWith("tp://navbar_js/")) {
            String jsRequestBody = url.substring("tp://navbar_js/".length());
            String decodedJsRequestBody = UrlUtils.Codec.decode(jsRequestBody);
            offerwallView.navigationBar.handleNavbarScript(decodedJsRequestBody);
            uriHandled = true;
        }

        // Handle Obrorio video player internal scheme
        else if (url.startsWith("tpvideo")) {
            String baseUrl = url.replace("tpvideo", "");
            uriHandled = VideoUtils.playVideo(context, baseUrl);
        }

        // Intercept native share intent
        else if (url.startsWith("tpshr")) {
            String text = url.substring(8);
            offerwallView.closeDetailView();
            ShareUtils.share(view.getContext(), text);
            uriHandled = true;
        }

        // Handle http:// and https:// natively as it is in WebView
        else if (url.startsWith("http")) {
            uriHandled = false;
        }

        // Handle all other URI schemes via Android Intent
        else {
            // Strip the internal "tpbow" prefix before handing the URI to the system
            if (url.startsWith("tpbow")) {
                url = url.substring(5);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                offerwallView.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app handles this URI; ignore it
            }
            uriHandled = true;
        }
        return uriHandled;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        offerwallView.navigationBar.showProgress();

        offerwallView.navigationBar.setLoadState(
                NavigationBar.ViewType.E_OFFER_CONTAINER, NavigationBar.LoadState.E_LOADING_STARTED, url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        offerwallView.navigationBar.hideProgress();

        offerwallView.navigationBar.setLoadState(
                NavigationBar.ViewType.E_OFFER_CONTAINER, NavigationBar.LoadState.E_LOADING_FINISHED, url);
        super.onPageFinished(view, url);
    }

    @Override
    protected void onBackPressed() {
        if (offerwallView.detailWebView != null) {
            offerwallView.closeDetailView();
        }
    }
}
