// Stand-in for the video-ad SDK behind the "Mystery Videos" offer, which can't be had: playAd shows a plain
// placeholder in the screen's ad container for PLAY_MILLIS (paused and resumed with the screen), then ends the
// screen with RESULT_OK and "AdPlayed" = true, the result MysteryOffers rewards. stopAd ends it without a result.
package com.renlato.android.junowallet.EarnGifts.MysteryOffers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class VideoAdManager {
	public static long PLAY_MILLIS = 3000;
	private static VideoAdManager instance;
	private final Handler handler = new Handler();
	private YuMeVideoAdDisplayScreen screen;

	private final Runnable completion = new Runnable() {
		@Override
		public void run() {
			screen.finishAd();
			screen.setResult(Activity.RESULT_OK, new Intent().putExtra("AdPlayed", true));
			screen.finish();
		}
	};

	public static synchronized VideoAdManager getInstance() {
		if (instance == null) {
			instance = new VideoAdManager();
		}
		return instance;
	}

	public void playAd(YuMeVideoAdDisplayScreen screen, ProgressBar spinner) {
		this.screen = screen;
		TextView ad = new TextView(screen);
		ad.setText("Video ad");
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.DKGRAY);
		ad.setGravity(Gravity.CENTER);
		screen.adContainer.addView(ad);
		spinner.setVisibility(View.GONE);
		handler.postDelayed(completion, PLAY_MILLIS);
	}

	public void pauseAd() {
		handler.removeCallbacks(completion);
	}

	public void resumeAd() {
		handler.postDelayed(completion, PLAY_MILLIS);
	}

	public void stopAd() {
		handler.removeCallbacks(completion);
	}
}
