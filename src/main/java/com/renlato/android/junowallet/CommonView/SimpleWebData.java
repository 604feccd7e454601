/*
 * Renders an HTML string passed as the data extra, with the same title bar and keyboard handling
 * as SimpleWeb. Unlike that activity it shows no progress dialog, leaves JavaScript at the WebView
 * default and also accepts a "smallest" text scale. It loads content without a URL, so a null base
 * URL is used and relative links have nothing to resolve against.
 */
package com.renlato.android.junowallet.CommonView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;

import java.util.ArrayList;

public class SimpleWebData extends Activity {
    private boolean keyboardRequested;
    private InputMethodManager inputMethod;
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        inputMethod = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent curIntent = getIntent();
        String title = curIntent.getExtras().getString("title");
        String data = curIntent.getExtras().getString("data");
        String scale = curIntent.getExtras().getString("scale");
        keyboardRequested = curIntent.getExtras().getBoolean("showKeyboard");
        if (!JunoUtil.isBlank(title)) {
            findViewById(R.id.titlebarLayout).setVisibility(View.VISIBLE);
            TextView tv_header_title = (TextView)findViewById(R.id.tv_title);
            tv_header_title.setText(title);
        } else {
            findViewById(R.id.titlebarLayout).setVisibility(View.GONE);
        }
        webView = (WebView)findViewById(R.id.content);
        webView.setWebViewClient(new SimpleWebDataClient(this));
        // "smaller" and "smallest" pick the two reduced text sizes; any other non-blank value
        // leaves the default.
        if (!JunoUtil.isBlank(scale)) {
            if (scale.equals("smaller")) {
                webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
            }
            else if (scale.equals("smallest")) {
                webView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
            }
        }
        // Sets the base font size that the chosen text size setting then scales.
        webView.getSettings().setDefaultFontSize(10);
        webView.setFocusable(true);
        // The data is rendered as given, without base64 or percent decoding.
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

        // Focuses the first focusable found below the WebView and forces the soft keyboard up;
        // onDestroy hides it again when the flag was set.
        if (keyboardRequested) {
            ArrayList<View> focusables = webView.getFocusables(View.FOCUS_DOWN);
            View e = focusables.get(0);
            if (e != null) {
                e.setFocusableInTouchMode(true);
                e.requestFocusFromTouch();
                e.setSelected(true);
                e.requestFocus();
            }
            inputMethod = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethod.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Only a keyboard forced up in onCreate needs hiding, and this runs before the WebView is
        // destroyed.
        if (keyboardRequested) {
            inputMethod.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        }
        webView.destroy();
    }

    /**
     * Relies on the input method manager fetched in onCreate.
     */
    public void showKeyboard(View e) {
        e.setFocusableInTouchMode(true);
        e.requestFocusFromTouch();
        e.setSelected(true);
        e.requestFocus();
        inputMethod.showSoftInput(e, 0);
    }

    public void hideKeyboard(View e) {
        inputMethod.hideSoftInputFromWindow(e.getWindowToken(), 0);
    }
}
