/*
 * Points the app's ad-server preference at the local test server, registers a solid-colour banner
 * for the app's tracking key, and opens the games-ad screen with a faked running task whose top
 * activity is that screen. It waits until the ad view holds a bitmap and checks one pixel's
 * colour. It then clicks the ad and checks that the started view intent targets the server's
 * click-through path for that zone and banner.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.pelrodex.PelroDex;
import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

import walletserver.BannerHandler;

@RunWith(RobolectricTestRunner.class)
public class Ad4GamesActivityTest extends ServerTestBase {

    @Test
    public void showsABannerFromTheAdServerAndClicksThrough() throws Exception {
        JunoWalletApp app = (JunoWalletApp) RuntimeEnvironment.getApplication();
        // commit() writes the preference synchronously, so the ad-server URL is stored before the
        // activity is built and reads it.
        app.getSharedPreferences("junowallet_prefs", Context.MODE_PRIVATE).edit()
                .putString("pelrodex_ad_server", "http://127.0.0.1:" + server.port() + BannerHandler.ROOT).commit();
        // The banner is keyed by the tracking key as a string, the same value the click URL must
        // later carry as zoneid.
        BannerHandler.Banner banner = BannerHandler.addBanner(String.valueOf(app.getTrackingKey()), 0x3366cc);

        // The banner reads its refresh from the task on top, as a device reports it to the app.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, Ad4GamesActivity.class);
        // The single task must be registered before setup() builds the screen, since the shadow
        // ActivityManager otherwise reports no tasks.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Ad4GamesActivity screen = Robolectric.buildActivity(Ad4GamesActivity.class).setup().get();
        final PelroDex ad = (PelroDex) screen.findViewById(R.id.ad4Games_Layout);
        // The image arrives asynchronously, so the base class's await polls until the drawable
        // becomes a BitmapDrawable instead of asserting right after setup.
        await(new Callable<Boolean>() {
            public Boolean call() { return ad.getDrawable() instanceof BitmapDrawable; }
        });
        // The banner was registered with 0x3366cc; getPixel returns ARGB, so an opaque pixel of
        // that colour reads 0xff3366cc.
        assertEquals(0xff3366cc, ((BitmapDrawable) ad.getDrawable()).getBitmap().getPixel(1, 1));

        ad.performClick();
        Intent click = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, click.getAction());
        // The data string is the failure message so the full URL shows on failure; the trailing
        // "&" keeps a banner id such as 1 from matching 12.
        assertTrue(click.getDataString(), click.getDataString().contains("dck.php?zoneid=" + app.getTrackingKey() + "&bannerid=" + banner.id + "&"));
    }
}
