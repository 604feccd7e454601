/*
 * Shows HTML kept in SharedPreferences under the key from the start intent, inside a transparent
 * WebView inset by margins. onCreate reads the intent extras and builds the views. onResume
 * registers a preferences listener and, once layout has run, measures how much of the display the
 * window cannot use, then calls updateLayout. updateLayout works out the viewport in dp, and
 * populateWebView rewrites the HTML's window size calls with it and loads the result. If the HTML
 * is not stored yet, the listener repeats this when the key is written; onPause deletes the entry,
 * and finish releases the WebView.
 */
package com.galtafen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class PopupActivity extends Activity implements GaltaFenWebViewTweak.CommandListener {

	private static final String TAG = "GaltaFen";
	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * Pixels of display height and width outside the container's visible area; zero until the
	 * first measurement in onResume, so earlier layouts use the full display.
	 */
	int offsetH = 0;
	int offsetW = 0;
	String prefKey;
	boolean isCacheEmpty;
	private Rect margins;
	boolean verbose;

	private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
	RelativeLayout containerLayout;
	
	private boolean onShowFired = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate; touches outside this window go on to the windows behind it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
    			WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		super.onCreate(savedInstanceState);
		// Stays true until populateWebView finds HTML, and the listener acts only while it is
		// true.
		isCacheEmpty = true;
		Intent startIntent = getIntent();
		prefKey = startIntent.getStringExtra("prefKey");
		margins = startIntent.getParcelableExtra("margins");
		verbose = startIntent.getBooleanExtra("verbose", false);
		createLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerPrefsListener();
		// Posted so it runs after layout, when the visible rect is known; e.g. a 1280 px high
		// display with a 1230 px visible container gives offsetH 50.
		containerLayout.post(new Runnable() {
			@Override
			public void run() {
				Rect rectangle = new Rect();
				containerLayout.getGlobalVisibleRect(rectangle);
				final Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();

				offsetH = height - rectangle.height();
				offsetW = width - rectangle.width();
				updateLayout();
			}
		});
	}

	@Override
	protected void onPause() {
		// Unregistered first, so the removal below does not reach the listener.
		unregisterPrefsListener();
		SharedPreferences prefs = getSharedPreferences(GaltaFenConfig.PREFS_FILE.get(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes synchronously; the popup's HTML is gone once the activity pauses.
		editor.remove(prefKey);
		editor.commit();
		super.onPause();
	}

	@Override
	public void finish() {
		if (webView != null) {
			if (verbose) {
				Log.v(TAG, "freeing up the WebView");
			}
			 containerLayout.removeAllViews();
			 webView.freeMemory();
			 webView = null;
		}
		// Fired on every finish, whether from the close command, an error or the dialog.
		GaltaFenAgent.eventListener.onClosePopup();
		super.finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateLayout();
	}

	private void registerPrefsListener() {
		SharedPreferences prefs = getSharedPreferences(GaltaFenConfig.PREFS_FILE.get(), Activity.MODE_PRIVATE);
		prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
				if (isCacheEmpty) {
					// Only a write to this popup's key matters; updateLayout then reads the new
					// HTML.
					if (key.equals(prefKey)) {
						if (verbose) {
							Log.v(TAG, "HTML content of " + key + " has been loaded");
						}
						updateLayout();
					}
				}
			}
		};
		prefs.registerOnSharedPreferenceChangeListener(prefsListener);
	}

	private void unregisterPrefsListener() {
		SharedPreferences prefs = getSharedPreferences(GaltaFenConfig.PREFS_FILE.get(), Activity.MODE_PRIVATE);
		prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void createLayout() {
		 progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
		 progressBar.setIndeterminate(true);
		 progressBar.setVisibility(View.VISIBLE);
		 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
		 ViewGroup.LayoutParams.WRAP_CONTENT);
 		 params.addRule(RelativeLayout.CENTER_IN_PARENT);
		 progressBar.setLayoutParams(params);
		
		webView = new WebView(this);
		webView.setBackgroundColor(0x00000000);
		// This activity is passed as the CommandListener, which is how onCommand receives commands
		// from the page.
		GaltaFenWebViewTweak.tweak(webView, null, progressBar, this, verbose, false);
		containerLayout = new RelativeLayout(this);
		containerLayout.setBackgroundColor(0x00000000);
		containerLayout.addView(webView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT));
		containerLayout.addView(progressBar);
		setContentView(containerLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	public void updateLayout() {
		final Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		int displayW = width - offsetW;
		int displayH = height - offsetH;
		int offsetMarginW;
		int offsetMarginH;
		Rect correctedMargins;
		// Resize the webView according to the margins values
		if (margins == null) {
			// Default margin is one twentieth of each dimension on every side; e.g. displayW 720
			// gives 36 px left and right.
			offsetMarginW = displayW / 20;
			offsetMarginH = displayH / 20;
			correctedMargins = new Rect(offsetMarginW, offsetMarginH, offsetMarginW, offsetMarginH);
		} else {
			correctedMargins = margins;
		}
		if (verbose) {
			Log.i(TAG, "Showing popup with margins: " + correctedMargins.toShortString());
		}
		// Padding insets the WebView, which fills the container, by the margins in pixels.
		containerLayout.setPadding(correctedMargins.left, correctedMargins.top, correctedMargins.right, correctedMargins.bottom);
		int visibleW = displayW - correctedMargins.left - correctedMargins.right;
		int visibleH = displayH - correctedMargins.top - correctedMargins.bottom;
		// Pixels become dp for the page; e.g. 720 - 36 - 36 = 648 px at density 2.0 gives 324,
		// with the fraction truncated.
		float density = getResources().getDisplayMetrics().density;
		populateWebView((int)(visibleW / density), (int)(visibleH / density));
	}

	private void populateWebView(int visibleW, int visibleH) {
		SharedPreferences prefs = getSharedPreferences(GaltaFenConfig.PREFS_FILE.get(), Activity.MODE_PRIVATE);
		String html = prefs.getString(prefKey, null);
		if (html != null) {
			isCacheEmpty = false; // otherwise this will be invoked for each subsequent
									// cache update
			String viewportAwareHtml = prepareHtml(html, visibleW, visibleH);
			// Null means the HTML lacked a window size call; if onError returns false, a dialog is
			// shown and finishes on dismissal, otherwise the activity finishes at once.
			if (viewportAwareHtml == null) {
				if (!GaltaFenAgent.eventListener.onError(GaltaFenEventListener.Error.API_ERROR_NO_OFFERS)) {
			GaltaFenUtils.showMessageDialog(PopupActivity.this, 
					"Sorry..",
					"No offers Available at this time, please try again later", 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							 finish(); 
						}
				});
				} else {
					finish();
				}
				return;
			}
			// The base URL lets relative links and resources in the HTML resolve against it.
			webView.loadDataWithBaseURL(GaltaFenConfig.BASE_URL.get(), viewportAwareHtml, "text/html", "UTF-8", null);
			// updateLayout runs again on configuration changes, but onShowPopup fires only once
			// per activity.
			if (!onShowFired) {
				onShowFired = true;
				GaltaFenAgent.eventListener.onShowPopup();
			}
		}
	}

	private String prepareHtml(String source, int visibleW, int visibleH) {
		if (verbose) {
			Log.v(TAG, "Popup viewport: w=" + visibleW + " h=" + visibleH);
		}
		// The HTML must query both the window width and height; those calls are
		// replaced by the visible viewport size, otherwise no content is returned.
		boolean isWidthHeightMethodInvocationProhibited = (source.indexOf("$(window).width()") < 0) 
				|| (source.indexOf("$(window).height()") < 0);
		// Both calls must be present; if either is missing the result is null.
		if (isWidthHeightMethodInvocationProhibited) {
			return null;
		} else {
			// Every occurrence is replaced with a literal number; e.g. with visibleW 324
			// "$(window).width()" becomes "324".
			return source.replace("$(window).width()", "" + visibleW).replace("$(window).height()", "" + visibleH);
		}
	}

	@Override
	public void onCommand(String command) {
		if (verbose) {
			Log.v(TAG, "Received command: " + command);
		}
		// Only "close", in any letter case, does anything; other commands are only logged.
		if ("close".equalsIgnoreCase(command)) {
			finish();
		}
	}
}
