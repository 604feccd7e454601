/*
 * Shows a spinner with the localized "loading" text on the RewardsPerFan screen, creating it only
 * when that screen's progressDialog field is null, so repeated runs do not stack dialogs.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.app.ProgressDialog;

import com.renlato.android.junowallet.Util.localization.Localizer;

class ShowProgressRunnable implements Runnable {
	final RewardsPerFan fan;

	ShowProgressRunnable(RewardsPerFan fanInst) {
		this.fan = fanInst;
	}

	@Override
	public void run() {
		if (this.fan.progressDialog == null) {
			this.fan.progressDialog = new ProgressDialog(this.fan);
			this.fan.progressDialog.setMessage(Localizer.getString("loading", this.fan));
			this.fan.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.fan.progressDialog.show();
		}
	}
};
