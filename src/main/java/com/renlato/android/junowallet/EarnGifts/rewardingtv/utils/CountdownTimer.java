/*
 * Drives the mystery reward dialog's countdown, rewriting its text as hours, minutes and seconds
 * on each tick and dismissing the dialog when time runs out.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.utils;

import android.os.CountDownTimer;

class CountdownTimer extends CountDownTimer {


    final MysteryRewardDialog dialog;

    CountdownTimer(MysteryRewardDialog dialog, long totalMillis, long tickMillis) {
        super(totalMillis, tickMillis);
        this.dialog = dialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // E.g. 90061000 ms left gives 25 h, 1 min and 1 s, shown as 25:01:01; hours are not
        // wrapped, so the full total shows 72.
        final long hours = (int) (millisUntilFinished / 3600000);
        final int minutes = (int) (millisUntilFinished / 60000) % 60;
        final int seconds = (int) (millisUntilFinished / 1000) % 60;
        final String time = String.format("%02d:%02d:%02d",hours, minutes, seconds);
        dialog.countdownView.setText(time);
    }

    @Override
    public void onFinish() {
        if(this != null) {
            dialog.dismiss();
        }
    }
}
