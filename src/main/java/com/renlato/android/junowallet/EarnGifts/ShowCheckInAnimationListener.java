/*
 * Acts when a check-in animation ends, in a mode fixed at construction. When showing the check-in,
 * it restores the timer, title and description, shows the check-in layout and background, and
 * starts DailyChekinService. Otherwise it shows the background and detail text and restarts the
 * two-second removal delay.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.renlato.android.junowallet.EarnGifts.dailycheckin.DailyChekinService;
import com.renlato.android.junowallet.Util.localization.Localizer;

class ShowCheckInAnimationListener implements Animation.AnimationListener {

	final EarnGifts earnGifts;
	private final boolean showingCheckIn;

	ShowCheckInAnimationListener(final EarnGifts earnGifts, final boolean showingCheckIn) {

		this.earnGifts = earnGifts;
		this.showingCheckIn = showingCheckIn;
	}

	@Override
	public void onAnimationEnd(final Animation animation) {

		if (this.showingCheckIn) {
			this.earnGifts.countDownText.setVisibility(View.VISIBLE);
			this.earnGifts.checkInText.setVisibility(View.VISIBLE);
			this.earnGifts.checkInText.setText(Localizer.getString("daily_check_in_title"));
			this.earnGifts.checkInDetailText.setText(Localizer.getString("daily_check_in_desc"));
			// Clears the balloon icon that DailyCheckInStarter places on the detail text.
			this.earnGifts.checkInDetailText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			this.earnGifts.checkInLayout.setVisibility(View.VISIBLE);
			this.earnGifts.bgView.setVisibility(View.VISIBLE);
			final Intent intent = new Intent(this.earnGifts, DailyChekinService.class);
			this.earnGifts.startService(intent);
		} else {
			this.earnGifts.bgView.setVisibility(View.VISIBLE);
			this.earnGifts.checkInDetailText.setVisibility(View.VISIBLE);

			// Removing the pending removal first keeps only one queued, so the 2 s delay starts
			// over.
			this.earnGifts.handler.removeCallbacks(this.earnGifts.removeCheckInRunnable);
			this.earnGifts.handler.postDelayed(this.earnGifts.removeCheckInRunnable, 2000L);
		}
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {

	}

	@Override
	public void onAnimationStart(final Animation animation) {

	}

}
