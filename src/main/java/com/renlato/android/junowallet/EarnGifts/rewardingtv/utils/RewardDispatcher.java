/*
 * Decides at random how a reward request is answered: through a RemoteMatcher, or at once with a
 * local model passed to the listener.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.utils;

import android.content.Context;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsModel;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.parser.RemoteMatcher;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.parser.RewardsListener;

import java.util.Random;

public class RewardDispatcher {

    /**
     * Time Window in MilliSeconds
     */
    public static long timeWindow = 864000000L;//10*24*60*60*1000;

    public static void requestReward(Context context, RewardsListener listener,
            boolean forceReward) {
        // Get Random Number
        Random random = new Random();
        // nextInt(3) + 1 gives 1, 2 or 3 with equal chance, so two of three requests go to
        // RemoteMatcher and one to the local branch.
        int randomNumber = random.nextInt(3) + 1;
        switch (randomNumber) {
            case 1:
            case 3:
                RemoteMatcher remoteMatcher = new RemoteMatcher(context, listener);
                remoteMatcher.match(forceReward);
                break;
            case 2:
                // Get Local Mapping of Rewards
                RewardsModel model = new RewardsModel();

                // The local model only carries the local flag and the source Local, so its title
                // is null and isValid returns false for it. The listener is called before
                // requestReward returns.
                model.setLocal(true);
                model.setSource("Local");

                listener.onRewardsLoaded(model);
                break;
            default:
                break;
        }
    }
}
