/*
 * Robolectric tests of the Snap reward popup in Earn Gifts and the music tab of MyJunoWallet.
 * tracks counts a user's rows in the app's track table. openSnapReward clicks the Snap rewards row
 * and waits for a new SnapRewardsDialog. syncMusicWallet clears the synced flag, opens tab 2 and
 * waits until the flag is set again. The first test checks that a served track reaches the wallet
 * only through a sync or through the popup's wallet button. The second inserts a track, then
 * deletes it through the action mode.
 */
package com.renlato.android.junowallet.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.EarnGifts.EarnGifts;
import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.SnapRewardsDialog;
import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.SnapRewardsPrefs;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.ServerTestBase;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.card.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import walletserver.WalletServer;

/** The Snap reward popup of Earn Gifts and the wallet's music tab it leads to. */
@RunWith(RobolectricTestRunner.class)
public class MusicWalletTest extends ServerTestBase {

    private static int tracks(String userId) {
        // Opens the helper with the same file name and version 6 each time, then counts the user's
        // tracks and closes the cursor.
        Cursor c = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication(), "junowallet_db.db", null, 6).getTracksByUser(userId);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Taps Earn Gifts' Snap rewards row and waits for a new reward popup. */
    private SnapRewardsDialog openSnapReward(EarnGifts earnGifts) throws Exception {
        // Remembered so the wait below can tell a newly shown dialog from one already open.
        final Dialog before = ShadowDialog.getLatestDialog();
        ListView rows = (ListView) earnGifts.findViewById(R.id.listview);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            // Rows are recognised by the id on their view. Each row with the Snap rewards id is
            // clicked.
            if (row.getId() == R.id.snapmystery_rewards) {
                rows.performItemClick(row, i, i);
            }
        }
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof SnapRewardsDialog;
            }
        });
        return (SnapRewardsDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the music tab of a music wallet not synced yet (as after a new install) and waits for its sync. */
    private void syncMusicWallet() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Clearing the flag makes opening the music tab sync from the server, and the flag being
        // set again shows the sync finished.
        SnapRewardsPrefs.setMusicWalletSynced(app, false);
        Robolectric.buildActivity(MyJunoWallet.class, new Intent(app, MyJunoWallet.class).putExtra("tab", 2)).setup();
        await(new Callable<Boolean>() {
            public Boolean call() { return SnapRewardsPrefs.isMusicWalletSynced(app); }
        });
    }

    @Test
    public void theSnapRewardPopupCountsDownAndGoesToTheWallet() throws Exception {
        WalletServer.Account a = server.register("snap1@mail.example", "pw");
        AppPreferences.setUserIdStr(a.userId);
        // Test mode is switched on for this user before Earn Gifts is built.
        AppPreferences.setTestMode(true);
        final EarnGifts earnGifts = Robolectric.buildActivity(EarnGifts.class).setup().get();

        // a track closed with X was served, so it is the user's: a sync brings it to the music wallet
        SnapRewardsDialog closed = openSnapReward(earnGifts);
        closed.findViewById(R.id.crossImgView).performClick();
        assertFalse(closed.isShowing());
        // Closing with X leaves nothing in the local table; the track only arrives with the sync.
        assertEquals(0, tracks(a.userId));
        syncMusicWallet();
        assertEquals(1, tracks(a.userId));

        // the next popup serves the next track
        SnapRewardsDialog popup = openSnapReward(earnGifts);
        assertTrue(popup.isShowing());
        TextView countDown = (TextView) popup.findViewById(R.id.countDownTxtView);
        // The countdown text is a two-digit number of seconds, at most 10 when the popup appears.
        int before = Integer.parseInt(countDown.getText().toString());
        assertTrue(before <= 10);
        // Advances the main looper's clock by 3 s, running the countdown's scheduled ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Three ticks lower the count by 3 and keep two digits. For example, 10 becomes "07".
        assertEquals(String.format("%02d", before - 3), countDown.getText().toString());

        popup.findViewById(R.id.goToWalletBtn).performClick();
        Intent wallet = shadowOf(earnGifts).getNextStartedActivity();
        assertEquals(MyJunoWallet.class.getName(), wallet.getComponent().getClassName());
        assertEquals(2, wallet.getIntExtra("tab", 0));
        // The second track served is passed as trackId 2, and it is stored locally when the button
        // is pressed.
        assertEquals(2, wallet.getIntExtra("trackId", -1));
        assertEquals(2, tracks(a.userId));
        assertTrue(earnGifts.isFinishing());
    }

    @Test
    public void theMusicTabListsAStoredTrackAndDeletesIt() throws Exception {
        // A fresh user id each run, since the track table persists across tests and counts are per
        // user.
        String user = "music-" + SystemClock.uptimeMillis();
        AppPreferences.setUserIdStr(user);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication(), "junowallet_db.db", null, 6).insertTrack("7",
                "Blue Morning", "The Lanterns", "Harbour Lights", "", "", "", "", false, user, "", "", "", "", "", "Pop", "");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyJunoWallet.class).putExtra("tab", 2).putExtra("trackId", 7);
        MyJunoWallet wallet = Robolectric.buildActivity(MyJunoWallet.class, open).setup().get();
        // Tab 2 shows the fragment tagged "music", which lists this user's tracks.
        final TrackListFragment music = (TrackListFragment) wallet.getSupportFragmentManager().findFragmentByTag("music");
        final ListView list = (ListView) music.getView().findViewById(R.id.card_table);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(textOf(list.getAdapter().getView(0, null, list)).contains("Blue Morning"));

        // A long click starts selection and puts the row's id into selectedIds.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        assertEquals(1, music.selectedIds.size());
        // Triggering the action item with a null MenuItem deletes every selected track.
        new ActionModeCallback(music, music.selectedIds).onActionItemClicked(music.actionMode, null);
        await(new Callable<Boolean>() {
            public Boolean call() { return list.getAdapter().getCount() == 0; }
        });
        assertEquals(0, tracks(user));
    }

    /**
     * Collects all text under a view: a TextView gives its text, a ViewGroup joins its children's
     * text with spaces, and any other view gives an empty string.
     */
    private static String textOf(android.view.View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(textOf(((android.view.ViewGroup) v).getChildAt(i))).append(' ');
        }
        return sb.toString();
    }
}
