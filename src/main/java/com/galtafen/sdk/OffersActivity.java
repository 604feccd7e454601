/*
 * Shows an offers page, kept as HTML under "offers_cache" in a shared-preferences file, in a
 * full-screen WebView with a centred progress bar over it. onCreate builds the views, and onResume
 * registers a preference listener and then tries to load the cached page. Until a page has been
 * loaded since the last pause, any write of that key loads it through populateWebView. onPause
 * removes the cached page. The agent's listener gets onShowOffers the first time a page is loaded
 * and onCloseOffers on each finish call.
 */
package com.galtafen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public final class OffersActivity extends Activity {
	private static final String TAG = "GaltaFen";
	private WebView webView;
	private ProgressBar progressBar;
	private RelativeLayout containerLayout;
	boolean verbose = false;
	/**
	 * Set to true until populateWebView loads a page, and the listener reloads only while it is
	 * true, so later writes of the key are ignored until onPause.
	 */
	boolean isCacheEmpty;
	/**
	 * Keeps onShowOffers to one call per activity instance even though populateWebView runs on
	 * every resume, since onPause never clears it.
	 */
	private boolean onShowFired = false;
	private OnSharedPreferenceChangeListener prefsListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Bundle bundle = getIntent().getExtras();
		// Keeps false when the intent carries no "verbose" extra.
		verbose = bundle.getBoolean("verbose", verbose);
		isCacheEmpty = true;
		// Must run before populateWebView, which uses webView and progressBar.
		createLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered before the read below, so a page written after the read still
		// reaches populateWebView.
		registerPrefsListener();
		populateWebView();
	}

	@Override
	protected void onPause() {
		// Unregistering first keeps the removal below from reaching this activity's own listener.
		unregisterPrefsListener();
		Editor editor = getSharedPreferences(GaltaFenConfig.PREFS_FILE.get(), Context.MODE_PRIVATE).edit();
		editor.remove("offers_cache");
		editor.commit();
		// The page is gone, so the one fetched again is shown when it arrives after resume.
		isCacheEmpty = true;
		super.onPause();
	}

	@Override
	public void finish() {
		// The WebView is freed only on the first call, but onCloseOffers fires on every call.
		if(webView != null){
			if(verbose) Log.v(TAG, "freeing up the WebView");
			// The WebView is detached from the layout before its memory is freed.
			containerLayout.removeAllViews();
			webView.freeMemory();
			webView = null;
		}
		GaltaFenAgent.eventListener.onCloseOffers();
		super.finish();
	}

	private void registerPrefsListener() {
		// Created once per instance and reused, so unregisterPrefsListener passes the same object
		// that was registered.
		if(prefsListener == null)
			prefsListener = new OnSharedPreferenceChangeListener() {
			
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				if (isCacheEmpty && key.equals("offers_cache")) {
					if(verbose) Log.v(TAG, "HTML content of "+key+" has been updated");
					populateWebView();
				}
			}
		};
		getSharedPreferences(GaltaFenConfig.PREFS_FILE.get(), Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(prefsListener);
	}

	private void unregisterPrefsListener() {
		getSharedPreferences(GaltaFenConfig.PREFS_FILE.get(), Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(prefsListener);
	}

	final void populateWebView() {
		SharedPreferences prefs = getSharedPreferences(GaltaFenConfig.PREFS_FILE.get(), Context.MODE_PRIVATE);
		// With no cached page nothing changes, and isCacheEmpty stays true so the listener loads
		// the page when it is written.
		String htmlContent = prefs.getString("offers_cache", null);
		if (htmlContent != null) {
			isCacheEmpty = false;
			// Relative links in the cached HTML resolve against BASE_URL.
			webView.loadDataWithBaseURL(GaltaFenConfig.BASE_URL.get(), htmlContent, "text/html", "UTF-8", null);
			progressBar.setVisibility(View.INVISIBLE);

			if (!onShowFired) {
				onShowFired = true;
				GaltaFenAgent.eventListener.onShowOffers();
			}
		}
	}

	private void createLayout() {
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams progressLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(progressLayout);

		webView = new WebView(this);
		GaltaFenWebViewTweak.tweak(webView, null, progressBar, null, verbose, true);

		containerLayout = new RelativeLayout(this);
		// The WebView is added first, so the progress bar added next draws on top of it.
		containerLayout.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		containerLayout.addView(progressBar);

		ViewGroup.LayoutParams containerLayoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		setContentView(containerLayout, containerLayoutParams);
	}

}
