/*
 * Robolectric test of FullScreenAdActivity with an offer whose interstitial image is served by the
 * test server. It starts the activity from parcelled offer and config extras, feeds one
 * accelerometer reading and runs the main clock until the image view has a drawable. It then taps
 * the close button and expects the activity to finish.
 */
package com.lanrania.sdk.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrania.sdk.data.Config;
import com.lanrania.sdk.data.Interstitial;
import com.lanrania.sdk.data.Offer;
import com.renlato.android.junowallet.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdActivityTest extends ServerTestBase {

    @Test
    public void showsTheOfferImageAndCloses() throws Exception {
        String image = server.baseUrl() + "image.php?name=Coffee+House&kind=card";
        Config config = new Config();
        config.setTestMode(true);
        config.setRetryCount(30);
        config.setTimeout(30);
        config.setDeviceId(image);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenAdActivity.class)
                .putExtra("parcel_offer", new Offer("1", "http://click.example/1", new Interstitial(image, null, 320, 480)))
                .putExtra("parcel_config", config);
        final FullScreenAdActivity ad = Robolectric.buildActivity(FullScreenAdActivity.class, intent).setup().get();

        // A single reading with 9.8 on the y axis, the pull of gravity on a device held upright,
        // at timestamp 1.
        ad.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {0f, 9.8f, 0f}).setTimestamp(1).build());
        // Each poll moves the main clock 100 ms before checking, so the image's delivery is not
        // left waiting on time that never passes.
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Volley's image loader hands over its batched replies after 100 ms of the main clock.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return ad.adImageView.getDrawable() != null;
            }
        });
        // Two more seconds of main clock run before the close button is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The close button is taken as the second child of the image's parent.
        ImageView close = (ImageView) ((ViewGroup) ad.adImageView.getParent()).getChildAt(1);
        assertNotNull(ad.adImageView.getParent());
        assertTrue(close.isEnabled());
        assertFalse(ad.isFinishing());
        close.performClick();
        assertTrue(ad.isFinishing());
    }
}
