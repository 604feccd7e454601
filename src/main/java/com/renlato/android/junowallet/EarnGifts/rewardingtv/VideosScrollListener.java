/*
 * Drives paging and image-load pausing for the video list. The scroll state toggles the helper's
 * pause flag. Reaching the end of the list starts the next page when the adapter reports more
 * available and nothing loading. That page comes either from RewardLauncher, using the channel id
 * and next page token, or from items already held in pendingItems, which are shown through
 * RewardSelector and then cleared.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.widget.AbsListView;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.parser.RewardLauncher;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.utils.RewardSelector;

class VideosScrollListener implements AbsListView.OnScrollListener {
    final YoutubeVideosListActivity activity;

    VideosScrollListener(YoutubeVideosListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                activity.helper.setPauseWork(false);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                activity.helper.setPauseWork(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Reached the end of the list: load the next page
        if ((firstVisibleItem + visibleItemCount >= totalItemCount) && activity.adapter != null && !activity.adapter.isLoading()) {
            if (activity.adapter.isMoreAvailable()) {
                // Marking the adapter as loading before the load starts stops further onScroll
                // calls from starting a second load for the same page.
                activity.adapter.setLoading(true);
                if (activity.pendingItems == null) {
                    new RewardLauncher(activity).load(activity.channelId, activity.nextPageToken, false);
                } else {
                    // expectedCount is set to the number of pending items about to be shown,
                    // before pendingItems is cleared.
                    activity.expectedCount = activity.pendingItems.size();
                    new RewardSelector().showRewardOffers(activity, activity.pendingItems);
                    activity.pendingItems = null;
                }
            }
        }
    }
}
