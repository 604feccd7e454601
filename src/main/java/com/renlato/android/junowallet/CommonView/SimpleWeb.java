/*
 * Shows a web page whose URL, optional title, text scale and keyboard flag arrive as intent
 * extras. onCreate fills the title bar, gives the WebView a SimpleWebViewClient, and shows a
 * Loading dialog that the client dismisses when the page finishes. It then loads the URL. When the
 * keyboard is requested, the first focusable view is focused and the soft keyboard is forced up,
 * and onDestroy hides it again. The client calls sendFeedbackEmail when the page navigates to its
 * report URL.
 */
package com.renlato.android.junowallet.CommonView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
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

public class SimpleWeb extends Activity {
    /**
     * Set from the showKeyboard extra; onDestroy reads it to decide whether the forced keyboard
     * must be hidden.
     */
    private boolean keyboardRequested;
    private InputMethodManager inputMethod;
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        inputMethod = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent curIntent = getIntent();
        String url = curIntent.getExtras().getString("url");
        String title = curIntent.getExtras().getString("title");
        String scale = curIntent.getExtras().getString("scale");
        keyboardRequested = curIntent.getExtras().getBoolean("showKeyboard");
        // A blank title hides the bar with GONE, so it takes no space above the page.
        if (!JunoUtil.isBlank(title)) {
            findViewById(R.id.titlebarLayout).setVisibility(View.VISIBLE);
            TextView tv_header_title = (TextView) findViewById(R.id.tv_title);
            tv_header_title.setText(title);
        } else {
            findViewById(R.id.titlebarLayout).setVisibility(View.GONE);
        }
        webView = (WebView)findViewById(R.id.content);
        webView.setWebViewClient(new SimpleWebViewClient(this));
        // Only the exact value "smaller" changes the text size; any other value keeps the default.
        if (!JunoUtil.isBlank(scale) && scale.equals("smaller")) {
            webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        }

        webView.setFocusable(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Dismissed by SimpleWebViewClient.onPageFinished once the page has loaded.
        JunoUtil.showProgressDialog(this, null, "Loading");

        webView.loadUrl(url);

        if (keyboardRequested) {
            ArrayList<View> focusables = webView.getFocusables(View.FOCUS_DOWN);
            View e = focusables.get(0);
            e.setFocusableInTouchMode(true);
            e.requestFocusFromTouch();
            e.setSelected(true);
            e.requestFocus();
            inputMethod = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which onDestroy
            // does.
            inputMethod.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Hidden before the WebView is destroyed, while its window token can still be read.
        if (keyboardRequested) {
            inputMethod.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        }
        webView.destroy();
    }

    /**
     * Called by SimpleWebViewClient; if no app handles ACTION_SEND, the catch shows the
     * no-email-client message instead.
     */
    final void sendFeedbackEmail() {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{ "support@mail.example" });
            i.putExtra(Intent.EXTRA_SUBJECT, "Comment on JunoWallet Android");
            i.setType("text/plain");
            startActivityForResult(i, 0);
        } catch (ActivityNotFoundException e) {
            JunoUtil.showAlertDialog(this, null, getString(R.string.no_email_client_msg));
        }

    }

    /**
     * Both keyboard helpers use the manager fetched in onCreate, so they only work after it has
     * run.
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
