/*
 * Reacts to YouTube player state changes in YoutubePlayerActivity. The done button appears once
 * playback starts. When the video ends, the listener switches to the post-roll stage and requests
 * an ad through AdPlayer, in the same way as the early-finish click handler. Errors are logged,
 * and the reason text is stored in the activity's videoUrl field.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.view.View;

import com.google.android.youtube.player.YouTubePlayer;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.player.AdConstants;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.player.AdPlayer;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

class PlayerStateListener implements YouTubePlayer.PlayerStateChangeListener {
    final YoutubePlayerActivity activity;

    PlayerStateListener(YoutubePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onLoaded(String s) {

    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onVideoStarted() {
        // Done becomes visible only once playback has actually begun, not while the video is
        // loading.
        activity.doneButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoEnded() {
        activity.doneButton.setVisibility(View.GONE);

        // rollStage must be POSTROLL before requestAd runs, since the request passes it on as the
        // ad position.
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

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {
        LogUtil.error(activity.tag, "" + errorReason.toString());
        // Overwrites videoUrl with the error reason's text.
        activity.videoUrl = errorReason.toString();
    }
}
