/*
 * A started, unbound service that owns one CheckinCountdownTimer of 30 s in test mode or 180 s
 * otherwise. onStartCommand starts the countdown only when the static running flag is clear, and
 * the timer itself clears that flag on finish. Both static flags can be read by other classes
 * without a reference to the service, and onDestroy resets them and cancels the timer.
 */
package com.renlato.android.junowallet.EarnGifts.dailycheckin;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.LogUtil;

public class DailyChekinService extends Service {

    private CountDownTimer timer;
    /**
     * Package-visible so CheckinCountdownTimer can clear it in onFinish.
     */
    static boolean running = false;
    private static boolean checkinComplete = false;
    private final String logTag = this.getClass().getSimpleName();
    /**
     * The timer reads this to work out elapsed time, so it must be set before the timer starts.
     */
    long durationMillis = 0;

    public DailyChekinService() {}

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    public static boolean isRunning(){
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        durationMillis = (AppPreferences.getTestMode(false) ? 30000 : 180000);
        timer = new CheckinCountdownTimer(this, durationMillis, 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Repeated starts while counting are ignored. Once the timer has finished, running is
        // false again, so a new start runs the same timer from its full duration.
        if (timer != null && !running) {
            timer.start();
            running = true;
        }
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info(logTag, "Stopped Service");
        running = false;
        checkinComplete = false;
        // Cancel must come before the field is nulled; a second onDestroy would hit a null timer.
        timer.cancel();
        timer = null;
    }

    public static boolean isCheckinComplete() {
        return checkinComplete;
    }

    public static void setCheckinComplete(boolean checkinComplete) {
        DailyChekinService.checkinComplete = checkinComplete;
    }
}
