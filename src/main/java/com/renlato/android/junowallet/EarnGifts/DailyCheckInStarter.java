/*
 * Hides the timer, switches the detail text to the check-in message with a balloon icon, and
 * animates the background and detail text together; DailyCheckInEndListener handles the end.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.view.View;
import android.view.animation.Animation;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AnimationUtils2;
import com.renlato.android.junowallet.Util.localization.Localizer;

/**
 * Starts the animation series for the daily check in flow
 */
class DailyCheckInStarter implements Runnable {

	final EarnGifts earnGifts;

	DailyCheckInStarter(final EarnGifts earnGifts) {

		this.earnGifts = earnGifts;
	}

	@Override
	public void run() {

		// Hide the TIMER
		this.earnGifts.countDownText.setVisibility(View.GONE);
		this.earnGifts.checkInDetailText.setText(Localizer.getString("daily_check_in_msg"));
		this.earnGifts.checkInDetailText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.balloon, 0, 0, 0);

		final Animation animation = AnimationUtils2.createAnimation();
		// The end listener receives this starter so it can reach the shared EarnGifts views and
		// handler.
		animation.setAnimationListener(new DailyCheckInEndListener(this));

		// parallel the two animation execution
		this.earnGifts.bgView.startAnimation(animation);
		this.earnGifts.checkInDetailText.startAnimation(animation);
	}

}
