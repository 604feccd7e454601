package com.renlato.android.junowallet.SNS;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Twitter login by OAuth 1.0a: gets a request token, shows Twitter's authorize page in a WebView
 * and, when the page sends the browser to CALLBACK_URL, lets AccessTokenThread trade the verifier
 * for the access token and store it with the screen name. The screen closes on success; a failure
 * shows an alert whose OK closes it.
 */
public class TwitterOAuthController extends Activity {

    static final String CALLBACK_URL = "junowallet://twitter-callback";

    final String tag = getClass().getSimpleName();
    private CommonsHttpOAuthConsumer consumer;
    private CommonsHttpOAuthProvider provider;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new OAuthWebViewClient(this));

        String base = TwitterController.getApiBase(this);
        consumer = new CommonsHttpOAuthConsumer(getString(R.string.twitter_consumer_key), getString(R.string.twitter_consumer_secret));
        provider = new CommonsHttpOAuthProvider(base + "oauth/request_token", base + "oauth/access_token", base + "oauth/authorize");
        new Thread() {
            @Override
            public void run() {
                try {
                    final String url = provider.retrieveRequestToken(consumer, CALLBACK_URL);
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(url);
                        }
                    });
                } catch (Exception e) {
                    JunoUtil.logError("request token: " + e.getMessage(), tag);
                    showResult(Localizer.getString("failed", TwitterOAuthController.this), Localizer.getString("check_internet", TwitterOAuthController.this));
                }
            }
        }.start();
    }

    /** The logged-in user's screen name (account/verify_credentials), or null. Runs on a worker thread. */
    String fetchScreenName(OAuthConsumer consumer) {
        try {
            HttpGet get = new HttpGet(TwitterController.getApiBase(this) + "1.1/account/verify_credentials.json");
            consumer.sign(get);
            HttpResponse response = new DefaultHttpClient().execute(get);
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            return response.getStatusLine().getStatusCode() == 200 ? new JSONObject(body).getString("screen_name") : null;
        } catch (Exception e) {
            JunoUtil.logError("verify_credentials: " + e.getMessage(), tag);
            return null;
        }
    }

    /** Login done: closes the screen. */
    void showSuccess() {
        runOnUiThread(new FinishActivityTask(this));
    }

    void showResult(String title, String msg) {
        runOnUiThread(new AlertDialogTask(this, title, msg));
    }

    /** Catches the callback URL and starts the access token request with its oauth_verifier. */
    static class OAuthWebViewClient extends WebViewClient {

        final TwitterOAuthController controller;

        OAuthWebViewClient(TwitterOAuthController controller) {
            this.controller = controller;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.startsWith(CALLBACK_URL)) {
                return false;
            }
            String verifier = Uri.parse(url).getQueryParameter(OAuth.OAUTH_VERIFIER);
            new AccessTokenThread(this, controller.provider, controller.consumer, verifier).start();
            return true;
        }
    }
}
