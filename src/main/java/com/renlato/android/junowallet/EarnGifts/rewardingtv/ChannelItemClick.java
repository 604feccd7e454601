/*
 * Opens the video list for a tapped channel. The entry at the clicked position in the activity's
 * channels list supplies the id and name, which are passed to YoutubeVideosListActivity as the
 * "channel_Id" and "channel_Name" extras.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ChannelItemClick implements AdapterView.OnItemClickListener {
    final YoutubeChannelsListActivity activity;

    ChannelItemClick(YoutubeChannelsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // A null entry at this position sends empty strings for both extras rather than throwing.
        String channelId = activity.channels.get(position) != null ? activity.channels.get(position).getId() : "";
        String title = activity.channels.get(position) != null ? activity.channels.get(position).getName() : "";
        Intent intent = new Intent(activity, YoutubeVideosListActivity.class);
        intent.putExtra("channel_Id", channelId);
        intent.putExtra("channel_Name", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
