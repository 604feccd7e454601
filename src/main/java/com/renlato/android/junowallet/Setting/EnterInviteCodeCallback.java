/*
 * Receives the result of an invite-code lookup. On success it stores the returned code in
 * EnterInviteCode's shared static field. If that code is not blank, it shows the activity's
 * progress indicator and submits the code through its invite-code API.
 */
package com.renlato.android.junowallet.Setting;

import android.os.Bundle;

import com.renlato.android.junowallet.Util.JunoUtil;

class EnterInviteCodeCallback implements JunoUtil.UpdateListener {
    final EnterInviteCode activity;

    EnterInviteCodeCallback(EnterInviteCode activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate(boolean success, Bundle data) {
        if (success) {
            EnterInviteCode.sharedInviteCode = data.getString("inviteCode");
            JunoUtil.logDebugNoOp("inviter code successfully returned: " + EnterInviteCode.sharedInviteCode);
            // A blank code stops here, so nothing is submitted and no progress is shown.
            if (!JunoUtil.isBlank(EnterInviteCode.sharedInviteCode)) {
                activity.showProgress();

                activity.inviteCodeApi.submitInviteCode(EnterInviteCode.sharedInviteCode);
            }
        } else {
            JunoUtil.logDebugNoOp("inviter code failed.");
        }

    }
}
