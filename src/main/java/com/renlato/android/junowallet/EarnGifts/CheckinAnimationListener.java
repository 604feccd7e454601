/*
 * Finishes the check-in sequence on EarnGifts when the fade animation from CheckinCompleteRunnable
 * runs. It reveals the detail text at the start. At the end it shows the background, records the
 * check-in, resets and stops DailyChekinService, and schedules removeCheckInRunnable.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.renlato.android.junowallet.EarnGifts.dailycheckin.DailyChekinService;

class CheckinAnimationListener implements Animation.AnimationListener
{
    final CheckinCompleteRunnable owner;
    CheckinAnimationListener(CheckinCompleteRunnable runnable)
    {
        owner = runnable;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        owner.owner.checkInDetailText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
        // Not used
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        owner.owner.bgView.setVisibility(View.VISIBLE);
        // The check-in is tracked only after the animation has finished.
        owner.owner.trackCheckIn();

        // The service's completion flag is cleared before the service is stopped.
        DailyChekinService.setCheckinComplete(false);
        owner.owner.stopService(new Intent(owner.owner, DailyChekinService.class));

        // Set timeout to remove the checkin overlay after it is shown
        owner.owner.handler.removeCallbacksAndMessages(null);
        // The removeCallbacksAndMessages(null) just above drops any earlier pending posts, so only
        // this 2000 ms removal runs.
        owner.owner.handler.postDelayed(owner.owner.removeCheckInRunnable, 2000);
    }
}
