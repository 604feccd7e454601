/*
 * Countdown for LockCountdownDialog. On each tick it writes the remaining time as
 * hours:minutes:seconds into the dialog's timer view, and it dismisses the dialog when the time
 * runs out.
 */
package com.renlato.android.junowallet.wallet.util;

import android.os.CountDownTimer;

import com.renlato.android.junowallet.Util.localization.Localizer;

class LockCountDownTimer extends CountDownTimer {
    final LockCountdownDialog dialog;

    LockCountDownTimer(LockCountdownDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // For example, 3725000 ms gives 3725 s, which is 1 hour, 2 minutes and 5 seconds, shown as
        // 01:02:05 after the localized label.
        int seconds = (int) (millisUntilFinished / 1000);
        int hours = seconds / 60 / 60;
        int minutes = (seconds - hours * 60 * 60) / 60;
        dialog.timerView.setText(String.format("%s     %02d:%02d:%02d",
                Localizer.getString("time_remaining", dialog.context),
                hours,
                minutes,
                seconds - hours * 60 * 60 - minutes * 60));
    }

    @Override
    public void onFinish() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
