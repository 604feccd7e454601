/*
 * Checks whether a Facebook like response from RewardsPerFan reports a like. It claims the reward
 * if so, and then refreshes RewardsPerFan in every case.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.os.Bundle;

import com.renlato.android.junowallet.Util.JunoUtil;

/**
 * An {@link com.renlato.android.junowallet.Util.JunoUtil.UpdateListener} that checks
 * whether the user has liked a page on Facebook.  If so, claim the reward.
 */
class LikeCheckCallback implements JunoUtil.UpdateListener
{
    final RewardsPerFan owner;
    LikeCheckCallback(RewardsPerFan perFan)
    {
        owner = perFan;
    }

    @Override
    public void onUpdate(boolean success, Bundle bundle)
    {
        if (success && (bundle != null))
        {
            String result = bundle.getString("data");
            // A like is detected by the substring "created" anywhere in the data text.
            if (result.contains("created"))
            {
                JunoUtil.logDebugNoOp("FS checkLikes: liked [" + result + "]");
                // claimReward runs only when the check above matched.
                owner.claimReward();
            }
            else
            {
                JunoUtil.logDebugNoOp("FS checkLikes: not liked [" + result + "]");
            }
        }
        else
        {
            JunoUtil.logDebugNoOp("FS checkLikes failed.");
        }
        // The refresh runs after success, no match, or failure alike.
        owner.refresh();
    }
}
