/*
 * Chooses up to maxItems reward items from the cached RewardsData list and launches them through
 * RewardLauncher. Hidden items are skipped unless test mode is on.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.utils;

import android.app.Activity;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardItem;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardOffer;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsData;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.parser.RewardLauncher;
import com.renlato.android.junowallet.Util.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RewardSelector {

    private final int maxItems = 5;

    public RewardSelector() {

    }

    public List<RewardItem> selectRewards() {
        int maxTries = 10;
        boolean forceEnable = AppPreferences.getTestMode(false);
        // The cached reward list must already be set; size on a null list throws.
        int count = RewardsData.getInstance().getRewardItems().size();
        List<RewardItem> items = RewardsData.getInstance().getRewardItems();
        Random random = new Random();
        int i = 0;
        List<RewardItem> result = new ArrayList<RewardItem>();

        // With five or fewer items, every visible item is returned in list order.
        if (count <= maxItems) {
            for (RewardItem mitem : items) {
                if (forceEnable || !mitem.isHidden()) {
                    result.add(mitem);
                }
            }
        } else {
            // With more items, it draws random indexes for at most ten tries, skipping repeats and
            // hidden items, so the result can hold fewer than five; e.g. twenty items of which
            // eighteen are hidden may yield anywhere from none to two.
            while (result.size() < maxItems && i < maxTries) {

                int randomNumber = random.nextInt(count);
                i++;
                RewardItem mitem = items.get(randomNumber);
                if (!result.contains(mitem)) {
                    if (forceEnable || !mitem.isHidden()) {
                        result.add(mitem);
                    }
                }
            }
        }


        return result;
    }


    /**
     * Builds a new RewardLauncher for each item and launches it by id.
     */
    public void showRewards(Activity context, List<RewardItem> items) {
        for (RewardItem item : items) {
            RewardLauncher launcher = new RewardLauncher(context);
            launcher.launch(item.getId(), false, 5);
        }
    }

    /**
     * Same as showRewards, but each launch passes the offer's name as well as its id.
     */
    public void showRewardOffers(Activity context, List<RewardOffer> items) {
        for (RewardOffer item : items) {
            RewardLauncher launcher = new RewardLauncher(context);
            launcher.launch(item.getName(), item.getId(), false, 5);
        }
    }


}
