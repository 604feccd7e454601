package com.renlato.android.junowallet.EarnGifts;

import android.view.View;

import com.renlato.android.junowallet.EarnGifts.model.RewardItem;

/**
 * An {@link android.view.View.OnClickListener} that reacts to user clicks on a reward
 * item in the like tab.
 */
class FanItemClickListener implements View.OnClickListener
{
    final RewardsPerFan.FanListAdapter owner;
    private final RewardItem item;
    /**
     * The item is fixed when the listener is made, so a click claims that item, not whatever the
     * owner last selected.
     */
    FanItemClickListener(RewardsPerFan.FanListAdapter adapter, RewardItem rewardItem)
    {
        owner = adapter;
        item = rewardItem;
    }
    @Override
    public void onClick(View v)
    {
        owner.fan.selectedItem = item;
        owner.fan.claimReward();
    }
}
