/*
 * Drives paging and image work for HasOffersActivity's offer list. Scrolling pauses
 * activity.tracker work and an idle list resumes it. Reaching the list's end triggers the
 * next-page request when the adapter exists, is not loading and pages remain.
 */
package com.renlato.android.junowallet.EarnGifts.hasoffers;

import android.view.View;
import android.widget.AbsListView;

import com.renlato.android.junowallet.net.OfferLoadTask;

class HasOffersScrollListener implements AbsListView.OnScrollListener {
	final HasOffersActivity activity;
	
	HasOffersScrollListener(HasOffersActivity parent) {
		this.activity = parent;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState){
		case SCROLL_STATE_IDLE:
			activity.tracker.setPauseWork(false);
			break;
		case SCROLL_STATE_FLING:
		case SCROLL_STATE_TOUCH_SCROLL:
			activity.tracker.setPauseWork(true);
			break;

		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With firstVisibleItem 10 and 5 visible rows, lastInScreen is 15, which meets a
		// totalItemCount of 15 and triggers a load.
		int lastInScreen = firstVisibleItem + visibleItemCount;
		if((lastInScreen >= totalItemCount) && (activity.offersAdapter != null) &&  (!activity.offersAdapter.isLoading()) && (activity.currentPage < activity.pageCount)) {
			activity.footerProgress.setVisibility(View.VISIBLE);
			// Set before the request so the repeated onScroll calls of one scroll do not start the
			// same page again.
			activity.offersAdapter.setLoading(true);
			int nextPage = activity.currentPage + 1;
			new OfferLoadTask(activity).loadOffers(activity.walletApp.getUserIdentifier(), activity.incentivized, false, activity.sortKey, "", activity.sortOrder, nextPage, false);
			
		}
		
	}
}
