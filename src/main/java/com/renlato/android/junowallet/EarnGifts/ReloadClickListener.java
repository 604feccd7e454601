/*
 * Reload button handler that calls animateCheckIn(false) on the EarnGifts screen; the annotation
 * marks the method as targeting Honeycomb APIs.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

class ReloadClickListener implements View.OnClickListener {

	final EarnGifts earnGifts;

	ReloadClickListener(final EarnGifts earnGifts) {

		this.earnGifts = earnGifts;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(final View v) {

		this.earnGifts.animateCheckIn(false);
	}
}
