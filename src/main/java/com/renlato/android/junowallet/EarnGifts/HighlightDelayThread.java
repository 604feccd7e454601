package com.renlato.android.junowallet.EarnGifts;

import android.view.View;

import com.renlato.android.junowallet.EarnGifts.model.RewardItem;

/**
 * A thread that delays after a click on a reward item in the Like tab.
 * After a set amount of time, reset the background of the view to white
 * and open the like page for the item.
 */
class HighlightDelayThread extends Thread
{
    final FanItemHighlightListener owner;
    private final View view;
    private final RewardItem item;

    HighlightDelayThread(FanItemHighlightListener listener, View v, RewardItem rewardItem)
    {
        owner = listener;
        view = v;
        item = rewardItem;
    }

    @Override
    public void run()
    {
        try
        {
            // The 500 ms pause keeps the highlight visible before the like page opens.
            sleep(500);
        }
        catch (InterruptedException e)
        {
            // An interrupt ends the wait early, but the reset is still posted.
            com.b.a.d.a(e);
        }
        // Handle this on the main thread
        owner.owner.fan.handler.post(new HighlightResetRunnable(this, view, item));
    }
}
