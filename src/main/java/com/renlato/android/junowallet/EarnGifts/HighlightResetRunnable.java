/*
 * Runs on the main thread after HighlightDelayThread's delay. It clears the orange highlight on
 * the clicked row and opens the like page for that reward item on RewardsPerFan.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.view.View;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.EarnGifts.model.RewardItem;

class HighlightResetRunnable implements Runnable
{
    final HighlightDelayThread thread;
    private final View view;
    private final RewardItem item;
    HighlightResetRunnable(HighlightDelayThread delayThread, View v, RewardItem rewardItem)
    {
        thread = delayThread;
        view = v;
        item = rewardItem;
    }
    @Override
    public void run() {
        // Un-highlight the item
        view.setBackgroundResource(R.color.solid_white);

        // Open the like page for this list item.
        thread.owner.owner.fan.selectedItem = item;
        // selectedItem is assigned first, so it names this row's item when openLikePage runs.
        thread.owner.owner.fan.openLikePage();
    }
}
