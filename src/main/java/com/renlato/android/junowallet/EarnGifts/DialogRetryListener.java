/*
 * Dialog button handler that opens dialog 1000 only when no invite code is associated yet or test
 * mode is on; otherwise the click does nothing.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.content.DialogInterface;

import com.renlato.android.junowallet.Util.AppPreferences;

class DialogRetryListener implements DialogInterface.OnClickListener {

	final EarnGifts earnGifts;

	DialogRetryListener(final EarnGifts earnGifts) {

		this.earnGifts = earnGifts;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {

		if (!AppPreferences.getInviteCodeAssociated(false) || AppPreferences.getTestMode(false)) {
			this.earnGifts.showDialog(1000);
		}
	}
}
