/*
 * Runs on EarnGifts when check-in completes. It hides the countdown and puts the completion text
 * and balloon icon in the detail view, then starts one animation on both the background and the
 * text.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.view.View;
import android.view.animation.Animation;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AnimationUtils2;

class CheckinCompleteRunnable implements Runnable
{
    final EarnGifts owner;
    CheckinCompleteRunnable(EarnGifts earnGifts)
    {
        owner = earnGifts;
    }

    @Override
    public void run()
    {
        owner.countDownText.setVisibility(View.GONE);
        owner.checkInDetailText.setText(owner.getString(R.string.checkin_complete_Txt));
        owner.checkInDetailText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.balloon, 0, 0, 0);

        // A single Animation instance is shared by both views and by the listener attached next.
        Animation animFadeOut = AnimationUtils2.createAnimation();

        // The listener makes the text visible when the animation starts, and when it ends it runs
        // the check-in bookkeeping and the delayed overlay removal.
        animFadeOut.setAnimationListener(new CheckinAnimationListener(this));

        owner.bgView.startAnimation(animFadeOut);
        owner.checkInDetailText.startAnimation(animFadeOut);
    }
}
