/*
 * Robolectric test of the home-screen offer service. It starts ReceiverService with Rewards Plus
 * switched on and waits until its database holds ten downloaded offers and a refresh is scheduled
 * on the main looper. It then checks that the refresh delay lands in the early-morning window.
 * Finally it sends a screen-on broadcast and checks that the started HomeScreenActivity shows a
 * stored offer. The default time zone is changed for the test and restored afterwards.
 */
package com.renlato.android.junowallet.homescreenoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.ServerTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ReceiverServiceTest extends ServerTestBase {
    /**
     * Captured when the test instance is created, so restoreTimeZone can undo the process-wide
     * change the test makes.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void theRewardsPlusServiceShowsTheStoredOfferWhenTheScreenTurnsOn() throws Exception {
        // a zone where it is now past noon (12:xx): the next refresh is tomorrow between 2 and 6 a.m.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Shifts local time to the UTC hour plus (12 − utcHour), so the local hour is 12. For
        // example, at 15:xx UTC, 12 − 15 = −3 gives "GMT-03:00", because %+03d always writes a
        // sign and two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        // Gives StatFs a nonzero block count for the data directory.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 10000, 10000);   // the device's free space
        Application app = RuntimeEnvironment.getApplication();
        RewardsUtils.setRewardsPlusActivated(app, true);
        // startCommand(0, 1) delivers onStartCommand with no flags and start id 1, after create()
        // has run.
        final ReceiverService service = Robolectric.buildService(ReceiverService.class,
                new Intent(app, ReceiverService.class)).create().startCommand(0, 1).get();
        await(new Callable<Boolean>() {
            public Boolean call() { return service.database.countDownloadedOffers() == 10; }
        });
        final ShadowLooper main = shadowOf(Looper.getMainLooper());
        await(new Callable<Boolean>() {
            // Waits until the earliest main-looper task lies in the future, which is the scheduled
            // refresh rather than pending immediate work.
            public Boolean call() { return main.getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis(); }
        });
        long refresh = main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue(service.handler.hasCallbacks(service.refreshTask));
        // From 12:00–12:59 local time, the next 2–6 a.m. is at least 13 h 01 min and at most 18 h
        // away. For example, at 12:30 the delay is between 13.5 h and 17.5 h.
        assertTrue(refresh + " ms", refresh > 13 * 3600000L && refresh < 18 * 3600000L);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Idling delivers the broadcast to the service's receiver, which then starts the offer
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), shown.getComponent().getClassName());
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, shown).setup().get();
        assertEquals("Offer 4 of Coffee House", ((TextView) home.findViewById(R.id.titleTxtView)).getText().toString());
        assertEquals("Install and open the app 4", ((TextView) home.findViewById(R.id.offerDescTxtView)).getText().toString());
        assertEquals("$1.25", ((TextView) home.findViewById(R.id.payoutTxtView)).getText().toString());   // a quarter of 5.00
        assertNotNull(((ImageView) home.findViewById(R.id.fullScreenImgView)).getDrawable());
    }
}
