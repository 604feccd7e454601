/*
 * Pauses the fragment's image loader while the promotion list is dragged or flung and resumes it
 * when scrolling stops. onScroll does nothing, so this list never loads more rows as the user
 * scrolls toward the end.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.widget.AbsListView;

class PromotionListScrollListener implements AbsListView.OnScrollListener {

    final PromotionListFragment fragment;

    PromotionListScrollListener(PromotionListFragment fragment) {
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

    }
}
