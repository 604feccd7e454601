/*
 * Turns test mode off and resets the last check-in time to 0, then opens the Earn Gifts hub and
 * advances the main looper. The hub must start the check-in service and store the current time.
 * The service is then run from that intent, and the main clock is stepped until the server credits
 * the check-in bonus. Opening the hub a second time within the day must start no service.
 */
package com.renlato.android.junowallet.EarnGifts.dailycheckin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renlato.android.junowallet.EarnGifts.EarnGifts;
import com.renlato.android.junowallet.SignedInTestBase;
import com.renlato.android.junowallet.Util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import walletserver.EarnHandler;

@RunWith(RobolectricTestRunner.class)
public class DailyChekinServiceTest extends SignedInTestBase {

    @Test
    public void aCheckInCreditsTheUserAndWaitsADayForTheNext() throws Exception {
        AppPreferences.setTestMode(false);
        // 0 puts the last check-in far in the past, so the first opening of the hub is due for a
        // check-in.
        AppPreferences.setDailyCheckinLastUpdatedTime(0);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(EarnGifts.class).setup();
        // Runs whatever the hub posted within two seconds of the paused main clock; the service
        // start is expected among it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DailyChekinService.class.getName(), start.getComponent().getClassName());
        // The stored time must lie within 60000 ms (one minute) of now, which shows this run wrote
        // it and did not leave it at 0.
        assertTrue(System.currentTimeMillis() - AppPreferences.getDailyCheckinLastUpdatedTime(0) < 60000);

        final int before = account.credits;
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(DailyChekinService.class, start).create().startCommand(0, 1);
        // Each poll advances the clock 10 seconds, so a three-minute countdown needs at least 18
        // polls (180 / 10) before the credit can appear.
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The countdown runs three minutes of the main clock, then the hub reports the check-in.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                return account.credits > before;
            }
        });
        // Matching EarnHandler.CHECKIN_BONUS exactly shows the check-in was credited once.
        assertEquals(before + EarnHandler.CHECKIN_BONUS, account.credits);

        // Within the day the hub starts no new check-in.
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(EarnGifts.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Null means nothing started since clearStartedServices, because the stored check-in time
        // now falls within the day.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
