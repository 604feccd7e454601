/*
 * Lookup callback that opens dialog 1000 when the invite code request succeeds; it ignores the
 * returned data and only logs a failure.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.os.Bundle;

import com.renlato.android.junowallet.Util.JunoUtil;

class InviteCodeDialogCallback implements JunoUtil.UpdateListener {

	final EarnGifts earnGifts;

	InviteCodeDialogCallback(final EarnGifts earnGifts) {

		this.earnGifts = earnGifts;
	}

	@Override
	public void onUpdate(final boolean success, final Bundle data) {

		if (success) {
			JunoUtil.logDebugNoOp("inviter code successfully returned.");
			this.earnGifts.showDialog(1000);
		} else {
			JunoUtil.logDebugNoOp("inviter code failed.");
		}
	}
}
