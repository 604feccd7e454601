package com.renlato.android.junowallet.homescreenoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ReceiverServiceTest extends ServerTestBase {

    @Test
    public void theRewardsPlusServiceShowsTheStoredOfferWhenTheScreenTurnsOn() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 10000, 10000);   // the device's free space
        Application app = RuntimeEnvironment.getApplication();
        RewardsUtils.setRewardsPlusActivated(app, true);
        final ReceiverService service = Robolectric.buildService(ReceiverService.class,
                new Intent(app, ReceiverService.class)).create().startCommand(0, 1).get();
        await(new Callable<Boolean>() {
            public Boolean call() { return service.database.countDownloadedOffers() == 9; }
        });

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), shown.getComponent().getClassName());
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, shown).setup().get();
        assertEquals("Offer 16 of Coffee House", ((TextView) home.findViewById(R.id.titleTxtView)).getText().toString());
        assertEquals("Install and open the app 16", ((TextView) home.findViewById(R.id.offerDescTxtView)).getText().toString());
        assertNotNull(((ImageView) home.findViewById(R.id.fullScreenImgView)).getDrawable());
    }
}
