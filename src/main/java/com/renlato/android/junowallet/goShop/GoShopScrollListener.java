/*
 * Drives paging and image loading for the shop list. Reaching the last row asks the adapter for
 * more items and shows a footer spinner. Touch scrolls and flings pause image loading; going idle
 * resumes it and saves the top row and its pixel offset for later restoring.
 */
package com.renlato.android.junowallet.goShop;

import android.view.View;
import android.widget.AbsListView;

class GoShopScrollListener implements AbsListView.OnScrollListener {
	
	final GoShop shop;
	
	GoShopScrollListener(GoShop shop) {
		this.shop = shop;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// For example, a first visible row of 10 with 8 visible rows gives 18, which meets a total
		// of 18. A load then starts unless one is already running or the adapter reports nothing
		// more, which includes an empty list.
		if ((firstVisibleItem + visibleItemCount >= totalItemCount) &&
				!shop.adapter.loading && shop.adapter.hasMoreItems()) {
			// We're at the bottom of the list and there are more items to load.
			shop.footerProgress.setVisibility(View.VISIBLE);
			shop.adapter.onLoadMore();
		}
		
		// This runs on every scroll callback, so the spinner disappears as soon as the adapter
		// reports no more items.
		if (!shop.adapter.hasMoreItems())
			shop.footerProgress.setVisibility(View.GONE);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The initialized flag is false while idle and true during any scrolling.
			shop.initialized = false;
			
			// remember the top visible item and its offset
			int i = view.getFirstVisiblePosition();
			// This is the top visible child. It is null when the list has no children, in which
			// case the previously saved position and offset are kept.
			View v = view.getChildAt(0);
			if (v != null) {
				shop.scrollPosition = i;
				shop.scrollOffset = v.getTop();
			}
			
			shop.imageLoader.setPauseWork(false);
			break;
			
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			shop.initialized = true;
			
			// Image work pauses while the list moves and resumes in the idle branch above.
			shop.imageLoader.setPauseWork(true);
			break;
		}
	}
}
