/*
 * Sets the video credit both in the test server's venue settings and in local preferences, then
 * opens the Mystery Offers menu and clicks the row whose view id marks the videos entry. The
 * intent the menu starts for result is used to build the video screen. The main looper is advanced
 * by the play length so the screen finishes, and the screen's result is handed back to the menu.
 * The signed-in account's server credits must then reach 30.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SignedInTestBase;
import com.renlato.android.junowallet.Util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import walletserver.VenueHandler;

/** Earn Gifts' Mystery Offers menu and the Mystery Videos it plays. */
@RunWith(RobolectricTestRunner.class)
public class MysteryOffersTest extends SignedInTestBase {

    @Test
    public void aMysteryVideoWatchedToTheEndIsCredited() throws Exception {
        // The server setting and the local preference carry the same value, 30, the amount the
        // final await expects on the account.
        VenueHandler.settings.put("YuMeCredit", "30");
        AppPreferences.setYuMeCredit(30);   // as the balance reply leaves it
        MysteryOffers menu = Robolectric.buildActivity(MysteryOffers.class).setup().get();
        ListView list = (ListView) menu.findViewById(R.id.partners_table);
        // The row is found by its view id rather than a fixed position; every row view is built,
        // and only the matching one is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.getId() == R.id.mysteryVideosLayout) list.performItemClick(row, i, i);
        }
        ShadowActivity.IntentForResult video = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(YuMeVideoAdDisplayScreen.class.getName(), video.intent.getComponent().getClassName());

        YuMeVideoAdDisplayScreen screen = Robolectric.buildActivity(YuMeVideoAdDisplayScreen.class, video.intent).setup().get();
        // Advances the paused main-looper clock by the play length, so anything the screen
        // scheduled within that time runs; the next line checks that this finished the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VideoAdManager.PLAY_MILLIS));
        assertTrue(screen.isFinishing());
        // receiveResult hands the screen's own result code and intent to the menu's
        // onActivityResult, as the platform would when the screen returns.
        shadowOf(menu).receiveResult(video.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The credit lands on the server asynchronously, so the account is polled until it holds
        // 30.
        await(() -> account.credits == 30);
    }
}
