/*
 * Callback that hands over a RewardsModel once rewards have been loaded.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.parser;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsModel;

public interface RewardsListener {
    void onRewardsLoaded(RewardsModel model);
}
