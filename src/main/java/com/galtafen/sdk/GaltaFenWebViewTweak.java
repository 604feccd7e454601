/*
 * Configures a WebView for offer pages and installs a client that routes each navigation. URLs
 * matching the configured command pattern go to a CommandListener on the view's thread, those
 * matching the internal URL pattern load in place, and all others go first to an optional wrapped
 * WebViewClient, then to an external ACTION_VIEW intent. The wrapped client also receives page
 * start, finish and error callbacks, while a progress bar is shown on start and hidden on finish.
 * If the external activity cannot start, the error goes to the agent's event listener, with a
 * dialog as fallback.
 */
package com.galtafen.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;

final class GaltaFenWebViewTweak {
    private static final String TAG = "GaltaFen";
    
    /**
     * Receives capture group 1 of the command pattern match.
     */
    public static interface CommandListener {
        void onCommand(String commandName);
    }

    /**
     * Replaces any chrome and view clients already set on the WebView; innerWVC, progressBar and
     * commandListener may each be null.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void tweak(WebView webView, WebViewClient innerWVC, ProgressBar progressBar, CommandListener commandListener, final boolean verbose, boolean activelyShowProgressBar) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        
        webView.setWebChromeClient( new WebChromeClient() {
            @Override
            public void onConsoleMessage( String message, int lineNumber, String sourceID)
            {
                // Page console output reaches the log only in verbose mode.
                if (verbose)
                    Log.i(TAG, message);
            }
         } );

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        
        webView.setWebViewClient(new GaltaFenWebViewClient(innerWVC, progressBar, commandListener, verbose, activelyShowProgressBar));
    }
    
    static class GaltaFenWebViewClient extends WebViewClient {
        final CommandListener commandListener;
        private final WebViewClient innerWVC;
        final boolean verbose;
        private final ProgressBar progressBar;
        private final boolean activelyShowProgressBar;
        
        public GaltaFenWebViewClient(WebViewClient innerWVC, ProgressBar progressBar, CommandListener commandListener, boolean verbose, boolean activelyShowProgressBar) {
                this.innerWVC = innerWVC;
                this.progressBar = progressBar;
                this.commandListener = commandListener;
                this.verbose = verbose;
                this.activelyShowProgressBar = activelyShowProgressBar;
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (verbose)
                    Log.v(TAG, "Loading: " + url);
            // Showing depends on activelyShowProgressBar, but hiding in onPageFinished does not,
            // so a bar shown elsewhere is still cleared.
            if (activelyShowProgressBar&&progressBar!=null) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.bringToFront();
            }
            if (null!=innerWVC)
                    innerWVC.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressBar!=null)
                    progressBar.setVisibility(View.GONE);
            // Restores visibility after shouldOverrideUrlLoading hid the view before an external
            // launch.
            view.setVisibility(View.VISIBLE);
            if (null!=innerWVC)
                    innerWVC.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                        String description, String failingUrl) {
            Log.e(TAG, "Web Error: " + description);
            // The toast appears only when no inner client exists to handle the error.
            if (null!=innerWVC)
                    innerWVC.onReceivedError(view, errorCode, description, failingUrl);
            else
                    Toast.makeText(view.getContext(), "Web Error: " + description, Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean default_behavior=false;
            String rawUrl = url;
            try {
                    // Patterns are matched on the decoded form; if decoding fails, url stays raw.
                    // rawUrl is kept so the external intent carries the original encoding.
                    url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            } catch (IllegalArgumentException e) {
            }
            
            Matcher matcher = GaltaFenConfig.INTERNAL_COMMAND_PATTERN.get().matcher(url);
            if (matcher.matches()) {
                if (null!=commandListener) {
                    final String commandName = matcher.group(1);
                    // Posting runs the listener after this callback returns; true is returned even
                    // with no listener, so a command URL is never loaded.
                    view.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            commandListener.onCommand(commandName);
                        }
                    }) ;
                }
                return true;
            } else if (GaltaFenConfig.INTERNAL_URL_PATTERN.get().matcher(url).matches()) {
                if (verbose)
                    Log.v(TAG, "Switching To: " + url);
                // false lets the WebView load the page itself.
                return false;
            } else {  // open externally, Play Store links via the market client
                if (innerWVC!=null) {
                    // The decoded url is passed to the inner client; a true result means it
                    // handled the navigation and no intent is launched.
                    default_behavior = innerWVC.shouldOverrideUrlLoading(view, url);
                }
                if (!default_behavior) {
                        String fixedUrl = rawUrl.replaceFirst("https?://play\\.google\\.com/store/apps/", "market://");
                        if (verbose)
                            Log.v(TAG, "Launching: " + fixedUrl);
                        view.setVisibility(View.INVISIBLE);
                        try {
                            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fixedUrl)));
                        } catch(Exception e){
                        	e.printStackTrace();
                        	if (!GaltaFenAgent.eventListener.onError(GaltaFenEventListener.Error.API_ERROR_OPEN_OFFER)) {
                                GaltaFenUtils.showMessageDialog(view.getContext(), "Error", "Couldn't open the particular offer you chose. Please try another one.");
                        	}
                        }
                }
                // true keeps the WebView from loading this URL whether the inner client handled
                // it, the intent started, or the launch failed.
                return true;
            }
        }
    }
}
