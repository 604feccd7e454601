package com.renlato.android.junowallet.EarnGifts;

import android.view.View;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.EarnGifts.model.RewardItem;

/**
 * An {@link android.view.View.OnClickListener} that reacts to user clicks on a reward
 * item in the like tab, and provides visual feedback (highlight effect) on the item.
 */
class FanItemHighlightListener implements View.OnClickListener
{
    final RewardsPerFan.FanListAdapter owner;
    private final RewardItem item;
    FanItemHighlightListener(RewardsPerFan.FanListAdapter adapter, RewardItem rewardItem)
    {
        owner = adapter;
        item = rewardItem;
    }
    @Override
    public void onClick(View v) {
        // The highlight is set right away on the click; the delay thread clears it and opens the
        // like page afterwards.
        v.setBackgroundResource(R.color.list_item_selected_orange_dark);
        HighlightDelayThread t = new HighlightDelayThread(this, v, item);
        t.start();
    }
}
