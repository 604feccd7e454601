package com.renlato.android.junowallet.EarnGifts;

import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;

import com.renlato.android.junowallet.EarnGifts.model.RewardItem;

/**
 * A {@link AbsListView.OnScrollListener} that tracks scroll state on the Like reward tab.
 * While the list is flinging, don't load images; load images after the list settles to
 * idle state.
 */
class FanScrollListener implements AbsListView.OnScrollListener
{
    /**
     * Images load only after scrolling stops, so a fling never starts loads for rows that are just
     * passing by.
     */
    final RewardsPerFan owner;
    private final ArrayList items;

    /**
     * Constructor
     * @param list A list of reward items being displayed on the Like reward tab.
     */
    FanScrollListener(RewardsPerFan perFan, ArrayList list)
    {
        owner = perFan;
        items = list;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Do nothing
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch (scrollState)
        {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // paused is true only while touch-scrolling or flinging, and false once the list
                // is idle.
                owner.paused = false;

                // Record position and offset details
                int mPosition = view.getFirstVisiblePosition();
                int visibleCount = view.getChildCount();
                View topView = view.getChildAt(0);
                // With no child views, getChildAt(0) is null and the previously saved position and
                // offset are kept.
                if (topView != null)
                {
                    owner.savedPosition = mPosition;
                    owner.savedTop = topView.getTop();
                }

                // List is idle: quick scan for images that need to be loaded
                for (int i = 0; i < visibleCount; i++)
                {
                    View rowView = view.getChildAt(i);
                    // Child index maps to item position by offset, e.g. first visible 10 and child
                    // 2 give item 12.
                    int itemPos = mPosition + i;
                    // Rows past the end of items are skipped so items.get never goes out of range.
                    if (itemPos < items.size())
                    {
                        RewardItem item = (RewardItem)items.get(itemPos);
                        // A load is requested when the row still carries a tag or the item has no
                        // image; clearing the tag stops the next idle scan from repeating it.
                        if ((rowView.getTag() != null) || !item.hasImage())
                        {
                            String url = item.getImageUrl();
                            owner.imageLoader.enqueue(url, 107, 0, item, itemPos);
                            rowView.setTag(null);
                        }
                    }
                }
                break;
            // While list is flinging around, don't attempt image loads
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                owner.paused = true;
                break;
        }
    }
}
