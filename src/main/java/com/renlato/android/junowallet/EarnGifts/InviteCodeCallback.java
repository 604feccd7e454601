/*
 * Handles the invite code lookup result. On success it stores the code in the static
 * EarnGifts.inviteCode and, if that code is not blank, shows loading and asks ApiClient to
 * validate it. A failure is only logged.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.os.Bundle;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.net.ApiClient;

class InviteCodeCallback implements JunoUtil.UpdateListener {

	final EarnGifts earnGifts;

	InviteCodeCallback(final EarnGifts earnGifts) {

		this.earnGifts = earnGifts;
	}

	@Override
	public void onUpdate(final boolean success, final Bundle data) {

		if (success) {
			JunoUtil.logDebugNoOp("inviter code successfully returned.");
			EarnGifts.inviteCode = data.getString("inviteCode");
			if (!JunoUtil.isBlank(EarnGifts.inviteCode)) {
				this.earnGifts.showLoading();
				new ApiClient(this.earnGifts).validateInviteCode(EarnGifts.inviteCode);
			}
		} else {
			JunoUtil.logDebugNoOp("inviter code failed.");
		}
	}
}
