/*
 * Pauses the fragment's image loader while the list is touch scrolled or flung and resumes it once
 * scrolling stops; scroll positions are ignored.
 */
package com.renlato.android.junowallet.wallet;

import android.widget.AbsListView;

class ScrollStateListener implements AbsListView.OnScrollListener
{
    final TrackListFragment fragment;

    ScrollStateListener(TrackListFragment trackListFragment)
    {
        fragment = trackListFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch (scrollState)
        {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            fragment.imageLoader.setPauseWork(false);
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            fragment.imageLoader.setPauseWork(true);
            break;
        // Any other state leaves the pause setting as it was.
        default:
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }
}
