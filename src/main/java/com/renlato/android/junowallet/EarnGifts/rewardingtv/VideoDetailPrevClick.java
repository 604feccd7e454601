/*
 * Moves the detail screen to the previous offer in the shared RewardsData offer list and rebinds
 * the views for it.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.view.View;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsData;

class VideoDetailPrevClick implements View.OnClickListener {
    final VideoDetailActivity activity;

    VideoDetailPrevClick(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The position is decremented first and checked afterwards. For example, position 0
        // becomes -1, fails the >= 0 test and is restored to 0 in the else branch.
        activity.videoPosition = activity.videoPosition - 1;
        if (RewardsData.getInstance().getOfferList() != null &&
                activity.videoPosition >= 0 &&
                (RewardsData.getInstance().getOfferList().size() > 0)
                ) {
            activity.video = RewardsData.getInstance().getOfferList().get(activity.videoPosition);
            activity.bindVideo();
        } else {
            // No previous video: restore the position
            activity.videoPosition = activity.videoPosition + 1;
        }
    }
}
