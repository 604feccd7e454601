/*
 * Click handler that starts YoutubeChannelsListActivity from the video list screen, with no extras
 * or flags on the intent.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.content.Intent;
import android.view.View;

class ChannelsButtonClick implements View.OnClickListener {
    final YoutubeVideosListActivity activity;

    ChannelsButtonClick(YoutubeVideosListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, YoutubeChannelsListActivity.class);
        activity.startActivity(intent);
    }
}
