/*
 * Closes the mystery reward dialog from its close icon, cancelling the countdown first so it stops
 * ticking.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.utils;

import android.view.View;

class CloseClickListener implements View.OnClickListener {


    final MysteryRewardDialog dialog;

    CloseClickListener(MysteryRewardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.countDownTimer.cancel();
        dialog.dismiss();
    }
}
