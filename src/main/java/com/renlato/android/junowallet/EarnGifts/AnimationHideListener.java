/*
 * Hides the check-in overlay on EarnGifts when an animation plays: the detail text as it starts,
 * and the background once it ends.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.view.View;
import android.view.animation.Animation;

class AnimationHideListener implements Animation.AnimationListener
{
    final EarnGifts owner;
    AnimationHideListener(EarnGifts earnGifts)
    {
        owner = earnGifts;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        // The text goes at the start so it does not linger while the animation runs.
        owner.checkInDetailText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
        // Not used
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // The detail text is hidden again here, so it stays gone at the end whatever happened
        // while the animation ran.
        owner.bgView.setVisibility(View.GONE);
        owner.checkInDetailText.setVisibility(View.GONE);
    }
}
