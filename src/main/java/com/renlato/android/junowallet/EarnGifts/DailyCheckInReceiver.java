/*
 * Receives check-in service broadcasts and mirrors them on the EarnGifts screen: it updates the
 * timer text, may swap the title for the detail text, and queues follow-up runnables on the
 * screen's shared handler.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renlato.android.junowallet.R;

class DailyCheckInReceiver extends BroadcastReceiver {

	final EarnGifts earnGifts;

	DailyCheckInReceiver(final EarnGifts earnGifts) {
		super();
		this.earnGifts = earnGifts;

	}

	@Override
	public void onReceive(final Context context, final Intent intent) {


		// Broadcasts without extras change nothing on screen.
		if (intent != null && intent.getExtras() != null) {

			// Update the text timer
			final String duration = (intent.getExtras().getString("checkin_Duration") != null) ? intent
					.getExtras().getString("checkin_Duration")
					: this.earnGifts.getString(R.string.dailyCheckin_initialTime);
			// When checkin_Duration is absent, the localized initial time is shown instead.
			this.earnGifts.countDownText.setText(duration);

			// Swap the title for the detail text
			if (intent.getExtras().getBoolean("checkin_ChangeText", false) && this.earnGifts.checkInText.getVisibility() == View.VISIBLE) {

				this.earnGifts.checkInText.setVisibility(View.GONE);
				this.earnGifts.checkInDetailText.setVisibility(View.VISIBLE);

				// Removing before posting keeps a single pending removal, so repeated broadcasts
				// restart the 2 s delay rather than stacking it.
				this.earnGifts.handler.removeCallbacks(this.earnGifts.removeCheckInRunnable);
				this.earnGifts.handler.postDelayed(this.earnGifts.removeCheckInRunnable, 2000L);
			}

			if (intent.getExtras().getBoolean("checkin_Complete", false)) {

				// On completion the pending removal is cancelled and the countdown runnable is
				// queued 2 s later instead.
				this.earnGifts.handler.removeCallbacks(this.earnGifts.removeCheckInRunnable);
				this.earnGifts.handler.removeCallbacks(null);
				this.earnGifts.handler.postDelayed(this.earnGifts.countdownRunnable, 2000L);
			}
		}
	}

}
