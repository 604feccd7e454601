/*
 * Drives the daily check-in countdown for DailyChekinService. Each tick broadcasts the remaining
 * time as mm:ss. On finish it clears the service's static running flag, marks check-in complete
 * and broadcasts 00:00 with a completion flag.
 */
package com.renlato.android.junowallet.EarnGifts.dailycheckin;

import android.content.Intent;
import android.os.CountDownTimer;

class CheckinCountdownTimer extends CountDownTimer {

    final DailyChekinService service;

    CheckinCountdownTimer(DailyChekinService service, long durationMillis, long countDownInterval) {
        super(durationMillis, countDownInterval);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {

        // Elapsed time is the service's duration minus what remains, so this turns true from 3 s
        // in: with 180000 ms, a tick at 176500 gives 3500, which is true.
        boolean changeText = (service.durationMillis - millisUntilFinished) >= 3000;
        // Example: 125000 ms gives minutes (125000/60000)%60 = 2 and seconds 125%60 = 5, so
        // "02:05"; minutes wrap at 60.
        int seconds = (int) (millisUntilFinished / 1000) % 60;
        String checkinDuration = String.format("%02d:%02d",
                (int) ((millisUntilFinished / (1000 * 60)) % 60), seconds);

        Intent countdownIntent = new Intent("com.renlato.android.junowallet.CheckinCountdownEvent");
        countdownIntent.putExtra("checkin_Duration", checkinDuration);
        countdownIntent.putExtra("checkin_ChangeText", changeText);
        service.sendBroadcast(countdownIntent);
    }

    @Override
    public void onFinish() {
        // The static flags are set before the broadcast, so receivers that query them see the
        // finished state.
        DailyChekinService.running = false;
        DailyChekinService.setCheckinComplete(true);
        String checkinDuration = String.format("%02d:%02d", 0, 0);

        Intent countdownIntent = new Intent("com.renlato.android.junowallet.CheckinCountdownEvent");
        countdownIntent.putExtra("checkin_Duration", checkinDuration);
        countdownIntent.putExtra("checkin_Complete", true);
        service.sendBroadcast(countdownIntent);
    }
}
