/*
 * Runnable form of the post-roll switch for YoutubeIFrameActivity. It hides done, sets rollStage
 * to POSTROLL, shows the localized post-roll message and requests an AdPlayer ad for the current
 * video. Unlike PostRollButtonClick, it does not stop the WebView video first. Because it changes
 * views, it has to run on the UI thread.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.view.View;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.player.AdConstants;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.player.AdPlayer;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

class PostRollRunnable implements Runnable {
    final YoutubeIFrameActivity activity;

    PostRollRunnable(YoutubeIFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.doneButton.setVisibility(View.GONE);

        activity.rollStage = AdConstants.AdPosition.POSTROLL;
        activity.popUpText.setText(Localizer.getString("msg_post_roll"));
        activity.popUpText.setVisibility(View.VISIBLE);

        AdPlayer.getInstance(activity).attachAd(activity.frameLayout, activity.progressBar);
        AdPlayer.getInstance(activity).requestAd(
                activity.video.getVideoId(),
                activity.video.getTitle(),
                activity.rollStage,
                JunoUtil.isoDurationToSeconds(activity.video.getDuration())
        );
    }
}
