/*
 * Full-screen activity that hosts a video ad from the shared ad manager. onCreate builds a root
 * layout holding a full-size ad container and a centered spinner, and hands the spinner to the
 * manager to start playback. It also schedules one task 50 ms later that measures the window and
 * sizes the container. Pausing and resuming the activity pauses and resumes the ad through the
 * paused flag, back stops the ad with a canceled result, and finishAd cancels the timer and hides
 * the views.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class YuMeVideoAdDisplayScreen extends Activity {

	//-------------------------------------------------------------------------
	// Attributes
	//-------------------------------------------------------------------------
	final String tag = this.getClass().getSimpleName();

	// Ad Manager
	VideoAdManager adManager;
	// A timer object for the delayed layout update
	private Timer timer;

	private ProgressBar spinner;
	private RelativeLayout.LayoutParams spinnerParams;
	private RelativeLayout root = null;
	FrameLayout adContainer = null;

	/**
	 * Pixels taken off the display height for the ad container; set by updateTopOffset and read by
	 * resizeAd.
	 */
	private int topOffset = 0;

	/**
	 * Ensures onResume calls resumeAd only after an onPause, not on the first start.
	 */
	private boolean paused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate for it to take effect.
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);

		adManager = VideoAdManager.getInstance();

		root = new RelativeLayout(this);

		spinner = new ProgressBar(this);
		spinner.setIndeterminate(true);
		spinnerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		spinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		if (root != null) {
			RelativeLayout.LayoutParams rootLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT); 
			if (rootLayout != null)
				root.setLayoutParams(rootLayout);
		} 
		adContainer = new FrameLayout(this); 
		if (adContainer != null) { 
			RelativeLayout.LayoutParams adContainerLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
					RelativeLayout.LayoutParams.FILL_PARENT);  
			if (adContainerLayout != null) 
				adContainer.setLayoutParams(adContainerLayout);							     
		}			

		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(root);

		// The container and spinner are in the layout before the manager starts the ad.
		attachViews();
		// Start the ad, handing over the spinner
		adManager.playAd(this, spinner);

		startTimer();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only portrait and landscape trigger a resize; other orientation values are ignored.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			resizeAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (paused) {
			adManager.resumeAd();
			paused = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		adManager.pauseAd();
		paused = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Schedules a single task shortly after start.
	 */
	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
			// The null check keeps a second call from scheduling again while a timer exists; the
			// 50 ms delay lets the window lay out before it is measured.
			timer.schedule(new TimerTask() { 
				@Override
				public void run() { 	    		  
					// Measure the window and resize the ad container on the UI thread
					runOnUiThread(new Runnable() {
						public void run() {
							updateTopOffset();
							resizeAd();
						}
					});
				}
			}, 50);
		}
	}

	/**
	 * Cancelling also drops the task if it has not run yet, and clearing the field lets startTimer
	 * schedule again.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}   

	private Runnable hideRunnable = new Runnable() {
		public void run() {
			if (adContainer != null)
			{
				adContainer.setVisibility(View.GONE);
			}
			if (spinner != null)
			{
				spinner.setVisibility(View.GONE);
			}
		}
	}; 

	/**
	 * Stops the timer and hides the ad views on the UI thread.
	 */
	final void finishAd() {
		stopTimer();

		// The view changes are posted with runOnUiThread, so they happen on the UI thread whatever
		// thread calls this.
		runOnUiThread(hideRunnable);
	}


	/**
	 * Calculates the top offset of the ad from the status bar and the
	 * title bar of the window.
	 */
	public void updateTopOffset() { 
		// Example: a visible frame top of 25 and a content top of 75 give a status bar of 25 and a
		// title bar of 50, so the offset is 75 when the frame reaches the display bottom and 50
		// otherwise. A content top of 0 zeroes both heights and gives 0.
		Rect rectangle = new Rect(); 
		Window window = getWindow(); 
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle); 
		int statusBarHeight = rectangle.top; 
		int contentViewTop =  
				window.findViewById(Window.ID_ANDROID_CONTENT).getTop(); 
		int titleBarHeight = contentViewTop > 0 ? 
				contentViewTop - statusBarHeight : 0; 
		if (contentViewTop == 0) {
			statusBarHeight = 0;
		}

		Display disp = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		if (rectangle.bottom < disp.getHeight()) {
			int vertOffset = disp.getHeight() - rectangle.bottom;
			topOffset = titleBarHeight;
		} else {
			topOffset = statusBarHeight + titleBarHeight;
		}	
	}

	/**
	 * Removing both views first means a second call never adds a view twice; the spinner is added
	 * last, so it draws above the container.
	 */
	private void attachViews() {
		if (root != null) {
			root.removeView(adContainer); 
			root.removeView(spinner);
		}

		if (root != null) {
			root.addView(adContainer);  
			root.addView(spinner, spinnerParams);
		} 
	}


	/**
	 * Reports a canceled result with no extras, so MysteryOffers reads both ad flags as false.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.setResult(RESULT_CANCELED);
		adManager.stopAd();
	}

	/**
	 * Sizes the container to the full display width and the display height less topOffset; for
	 * example, a 1280-pixel height and an offset of 75 give 1205. topOffset stays 0 until
	 * updateTopOffset has run.
	 */
	final void resizeAd() {
		Display disp = getWindowManager().getDefaultDisplay();

		int screenWidth = disp.getWidth();
		int screenHeight = disp.getHeight();

		if (root != null) {
			root.setPadding(0, 0, 0, 0);
		}

		if (adContainer != null) {
			ViewGroup.LayoutParams 
			adLayout = adContainer.getLayoutParams();

			// New FrameLayout params are made only when none are set; otherwise the RelativeLayout
			// params set in onCreate are resized in place.
			if (adLayout==null) {
				adLayout = new FrameLayout.LayoutParams(screenWidth, screenHeight-topOffset);
			} else {	
				adLayout.width = screenWidth;
				adLayout.height = screenHeight-topOffset;	
			}

			adContainer.setLayoutParams(adLayout);
		}
	}

}
