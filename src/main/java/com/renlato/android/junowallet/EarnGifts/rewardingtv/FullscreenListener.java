/*
 * Hides the player activity's title bar when the YouTube player enters fullscreen, and shows it
 * again when the player leaves fullscreen.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.view.View;

import com.google.android.youtube.player.YouTubePlayer;

class FullscreenListener implements YouTubePlayer.OnFullscreenListener {
    final YoutubePlayerActivity activity;

    FullscreenListener(YoutubePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFullscreen(boolean b) {
        if (b) {
            activity.titleBar.setVisibility(View.GONE);
        } else {
            activity.titleBar.setVisibility(View.VISIBLE);
        }
    }
}
