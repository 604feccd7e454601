/*
 * Sets credit values for three offer gates, opens the tasks screen and taps rows in turn, checking
 * what each tap starts. Row 0 starts an activity for result with request code 444, and row 1 shows
 * the localized no-service alert. Row 2 starts its task activity, and row 4 starts LanraNia. The
 * LanraNia screen is then built from that intent and polled until its offers list is visible and
 * not empty.
 */
package com.renlato.android.junowallet.EarnGifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renlato.android.junowallet.EarnGifts.tasks.LanraNia;
import com.renlato.android.junowallet.EarnGifts.tasks.RadiumOne;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.SignedInTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RewardsPerTasksTest extends SignedInTestBase {

    /**
     * Builds the row view with no recycled view and clicks it at that position, the way a user tap
     * reaches the list's item listener.
     */
    private void tap(RewardsPerTasks tasks, int row) {
        ListView list = (ListView) tasks.findViewById(R.id.offers_table);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void eachRowOpensItsOfferWallAndAGateWithoutCreditSaysNoService() throws Exception {
        AppPreferences.setSponsorPayCredit(10);
        // -1 marks the gate without credit in this test; tapping row 1 must then show the
        // no-service alert rather than open anything.
        AppPreferences.setAarkiCredit(-1);
        AppPreferences.setRadiumoneCredit(10);
        RewardsPerTasks tasks = Robolectric.buildActivity(RewardsPerTasks.class).setup().get();

        tap(tasks, 0);
        assertEquals(444, shadowOf(tasks).getNextStartedActivityForResult().requestCode);

        tap(tasks, 1);
        String noService = Localizer.getString("no_service_now", tasks);
        // Guards against an empty localized string, which would also match an alert with an empty
        // message.
        assertTrue(noService.length() > 0);
        assertEquals(noService, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // A for-result launch also sits in the started-activities queue, so the row 0 intent is
        // cleared away before reading the intent row 2 starts.
        shadowOf(tasks).clearNextStartedActivities();
        tap(tasks, 2);
        assertEquals(RadiumOne.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());

        tap(tasks, 4);
        Intent lanrania = shadowOf(tasks).getNextStartedActivity();
        assertEquals(LanraNia.class.getName(), lanrania.getComponent().getClassName());
        // LanraNia loads its offers after setup, so the test waits for the list to be shown and to
        // hold at least one entry.
        final ListView offers = (ListView) Robolectric.buildActivity(LanraNia.class, lanrania).setup().get()
                .findViewById(R.id.offers_table);
        await(new Callable<Boolean>() {
            public Boolean call() { return offers.getVisibility() == View.VISIBLE && offers.getAdapter().getCount() > 0; }
        });
    }
}
