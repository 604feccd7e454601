/*
 * Finishes the daily check-in animation: when it ends, the background and detail text become
 * visible, the check-in is tracked, the service's completion flag is reset and the check-in
 * service is stopped.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.renlato.android.junowallet.EarnGifts.dailycheckin.DailyChekinService;

class DailyCheckInEndListener implements Animation.AnimationListener {

	final DailyCheckInStarter starter;

	DailyCheckInEndListener(final DailyCheckInStarter starter) {

		this.starter = starter;

	}

	@Override
	public void onAnimationEnd(final Animation animation) {

		this.starter.earnGifts.bgView.setVisibility(View.VISIBLE);
		this.starter.earnGifts.checkInDetailText.setVisibility(View.VISIBLE);

		this.starter.earnGifts.trackCheckIn();

		DailyChekinService.setCheckinComplete(false);

		// Stop the check in service
		this.starter.earnGifts.stopService(new Intent(this.starter.earnGifts, DailyChekinService.class));
		// Clearing every pending handler message first leaves the removal, due in 2 s, as the only
		// queued task.
		this.starter.earnGifts.handler.removeCallbacksAndMessages(null);
		this.starter.earnGifts.handler.postDelayed(this.starter.earnGifts.removeCheckInRunnable, 2000L);

	}

	@Override
	public void onAnimationRepeat(final Animation animation) {

	}

	@Override
	public void onAnimationStart(final Animation animation) {

	}

}
