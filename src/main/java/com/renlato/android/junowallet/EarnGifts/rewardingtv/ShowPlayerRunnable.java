/*
 * Runnable that returns the iframe screen to its playback state by showing the done button and
 * hiding the pop-up message text.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.view.View;

class ShowPlayerRunnable implements Runnable {
    final YoutubeIFrameActivity activity;

    ShowPlayerRunnable(YoutubeIFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.doneButton.setVisibility(View.VISIBLE);
        activity.popUpText.setVisibility(View.GONE);
    }
}
