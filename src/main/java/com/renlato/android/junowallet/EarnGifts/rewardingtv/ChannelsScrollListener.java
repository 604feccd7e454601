/*
 * Pauses image loading in the channel list while the user drags or flings, and resumes it when
 * scrolling stops, by toggling setPauseWork on the activity's imageLoader.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.widget.AbsListView;

class ChannelsScrollListener implements AbsListView.OnScrollListener {
    final YoutubeChannelsListActivity activity;

    ChannelsScrollListener(YoutubeChannelsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Any scroll state not listed here leaves the pause flag as it is.
        switch (i) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                activity.imageLoader.setPauseWork(false);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                activity.imageLoader.setPauseWork(true);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {

    }
}
