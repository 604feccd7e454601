/*
 * Robolectric test of the EarnGifts hub: server settings switch offer rows on or off, the hub
 * loads until its balance spinner is no longer visible, and every clickable row is tapped in
 * adapter order. Each row must start an activity, whose short class name is recorded and which is
 * also built and set up; the recorded names must match one fixed list.
 */
package com.renlato.android.junowallet.EarnGifts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SignedInTestBase;
import com.renlato.android.junowallet.Util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import walletserver.VenueHandler;

@RunWith(RobolectricTestRunner.class)
public class EarnGiftsTest extends SignedInTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void theHubShowsTheRowsTheServerAllowsAndEachOpens() throws Exception {
        AppPreferences.setTestMode(false);
        // The server settings are written before the hub is built, so its load sees them.
        VenueHandler.settings.put("HasOffersIncentCredit", "1");
        VenueHandler.settings.put("PromotionsCredit", "1");
        VenueHandler.settings.put("RingRevenueCredit", "0");
        VenueHandler.settings.put("MysteryCredit", "0");
        VenueHandler.settings.put("HasOffersNonIncentCredit", "0");
        final EarnGifts hub = Robolectric.buildActivity(EarnGifts.class).setup().get();
        // A spinner that is gone or invisible counts as loaded.
        await(new Callable<Boolean>() {
            public Boolean call() { return hub.findViewById(R.id.balance_spinner).getVisibility() != View.VISIBLE; }
        });

        ListView list = (ListView) hub.findViewById(R.id.listview);
        List<String> opened = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            EarnGiftItem item = (EarnGiftItem) list.getAdapter().getItem(i);
            // Null items, spacers and headers are skipped, so only rows that open a screen get
            // clicked.
            if (item == null || item.isSpacer() || item.isHeader()) continue;
            View row = list.getAdapter().getView(i, null, list);
            list.performItemClick(row, i, list.getAdapter().getItemId(i));
            if (item.getId() == R.id.promotions) {
                // the raffle's launch popup comes first; its button opens the list
                ShadowDialog.getLatestDialog().findViewById(R.id.jwImageView).performClick();
            }
            // A row that starts no activity leaves next null, and the test fails there.
            Intent next = shadowOf(hub).getNextStartedActivity();
            // Short class names are relative to the app package, hence the leading dots.
            opened.add(next.getComponent().getShortClassName());
            // Setting up each started screen makes a crash during its creation fail this test.
            Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        }
        assertEquals(".EarnGifts.promotions.PromotionsListActivity .EarnGifts.hasoffers.HasOffersActivity "
                + ".EarnGifts.rewardingtv.TVTaggingActivity .EarnGifts.RewardsPerInvite .EarnGifts.RewardsPerTasks "
                + ".EarnGifts.surveys.RewardsPerSurvey .EarnGifts.rewardspervideo.RewardsPerVideo .EarnGifts.RewardsPerFan "
                + ".EarnGifts.JunoCreditHistorySummary .EarnGifts.JunoCreditLeaders", String.join(" ", opened));
    }
}
