/*
 * Click handler for YoutubeIFrameActivity, the WebView-based player. It stops the embedded video
 * with a JavaScript call, then enters the post-roll stage: the done button is hidden, the
 * localized post-roll message is shown, and an AdPlayer ad is requested for the current video.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.view.View;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.player.AdConstants;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.player.AdPlayer;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

class PostRollButtonClick implements View.OnClickListener {
    final YoutubeIFrameActivity activity;

    PostRollButtonClick(YoutubeIFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Runs the page's stopVideo function through a javascript: URL loaded into the WebView.
        activity.webView.loadUrl("javascript:stopVideo()");

        activity.doneButton.setVisibility(View.GONE);
        activity.rollStage = AdConstants.AdPosition.POSTROLL;

        activity.popUpText.setText(Localizer.getString("msg_post_roll"));
        activity.popUpText.setVisibility(View.VISIBLE);

        // Request the post-roll ad
        AdPlayer.getInstance(activity).attachAd(activity.frameLayout, activity.progressBar);
        // The video length goes to the request in seconds, parsed from the video's ISO duration.
        AdPlayer.getInstance(activity).requestAd(
                activity.video.getVideoId(),
                activity.video.getTitle(),
                activity.rollStage,
                JunoUtil.isoDurationToSeconds(activity.video.getDuration())
        );
    }
}
