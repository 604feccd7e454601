/*
 * Drives scrolling for FriendListFragment. It pauses image loading while the list moves and
 * resumes it when the list stops. When the last row comes into view and more pages exist, it
 * requests the next page.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.widget.AbsListView;

import com.renlato.android.junowallet.EarnGifts.promotions.api.PromotionRequest;

class FriendScrollListener implements AbsListView.OnScrollListener {

    final FriendListFragment fragment;

    FriendScrollListener(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                fragment.imageLoader.setPauseWork(false);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                fragment.imageLoader.setPauseWork(true);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {

        // The end test is true once the last visible row reaches the total. For example, first 10
        // plus 8 visible against a total of 18 gives 18 >= 18. The adapter's selection mode works
        // as an in-flight flag, so no new request is sent until onPageLoaded clears it.
        if (firstVisibleItem + visibleItemCount >= totalItemCount &&
                fragment.adapter != null &&
                !fragment.adapter.isSelectionMode()) {

            if (fragment.hasMore) {
                // set selection mode
                fragment.adapter.setSelectionMode(true);
                // load the next page
                if (fragment.isFollowing) {
                    // Sends the fragment's current page, which onPageLoaded updates from each
                    // response.
                    new PromotionRequest(fragment.getActivity()).requestFollowing(false, fragment.page);

                }else {
                    new PromotionRequest(fragment.getActivity()).requestFollowers(false, fragment.page);
                }
            }
        }
    }
}
