/*
 * Click handler for YoutubePlayerActivity that ends the current video early and moves to the
 * post-roll stage. It stops the player, hides the done button, shows the localized post-roll
 * message and asks the shared AdPlayer for an ad tied to the current video.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.view.View;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.player.AdConstants;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.player.AdPlayer;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

class PlayerPostRollClick implements View.OnClickListener {
    final YoutubePlayerActivity activity;

    PlayerPostRollClick(YoutubePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // The null check skips stopping when no player is set; pause is called before release.
        if (activity.player != null) {
            activity.player.pause();
            activity.player.release();
        }

        activity.doneButton.setVisibility(View.GONE);
        // rollStage is set before requestAd because the request passes it along, so the ad is
        // requested as POSTROLL.
        activity.rollStage = AdConstants.AdPosition.POSTROLL;

        activity.popUpText.setText(Localizer.getString("msg_post_roll"));
        activity.popUpText.setVisibility(View.VISIBLE);

        // Request the post-roll ad
        AdPlayer.getInstance(activity).attachAd(activity.frameLayout, activity.progressBar);
        // The request takes the video's length in seconds, converted from its ISO duration string.
        AdPlayer.getInstance(activity).requestAd(
                activity.video.getVideoId(),
                activity.video.getTitle(),
                activity.rollStage,
                JunoUtil.isoDurationToSeconds(activity.video.getDuration())
        );
    }
}
