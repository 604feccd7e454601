/*
 * Opens VideoDetailActivity with the tapped position as the "video_Position" extra.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class VideoItemClick implements AdapterView.OnItemClickListener {
    final YoutubeVideosListActivity activity;

    VideoItemClick(YoutubeVideosListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // Any row except the last always opens. The last row opens only when an adapter exists and
        // is not loading a page, so taps on it are ignored while a load is running.
        if (position != activity.videos.size() - 1 ||
                ((position == activity.videos.size() - 1)
                        && activity.adapter != null
                        && !activity.adapter.isLoading())) {

            Intent intent = new Intent(activity, VideoDetailActivity.class);
            intent.putExtra("video_Position", position);

            activity.startActivity(intent);
        }
    }
}
