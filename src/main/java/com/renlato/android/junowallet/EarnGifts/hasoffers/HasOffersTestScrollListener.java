/*
 * Pauses activity.tracker work while HasOffersTestActivity's list scrolls and resumes it when
 * idle. At the list's end it requests the next page, as the main scroll listener does. Unlike that
 * listener, it always passes true for both flags and sorts by sortField.
 */
package com.renlato.android.junowallet.EarnGifts.hasoffers;

import android.view.View;
import android.widget.AbsListView;

import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.net.OfferLoadTask;

class HasOffersTestScrollListener implements AbsListView.OnScrollListener {
	final HasOffersTestActivity activity;
	
	HasOffersTestScrollListener(HasOffersTestActivity parent) {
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
		// With firstVisibleItem 20 and 6 visible rows, lastInScreen is 26, enough for a
		// totalItemCount of 26.
		int lastInScreen = firstVisibleItem + visibleItemCount;
		if((lastInScreen >= totalItemCount) && (activity.offersAdapter != null) &&  (!activity.offersAdapter.isLoading()) && (activity.currentPage < activity.pageCount)) {
			activity.footerProgress.setVisibility(View.VISIBLE);
			// Marked before the request so further onScroll calls during the same scroll skip it.
			activity.offersAdapter.setLoading(true);
			int nextPage = activity.currentPage + 1;
			// With ambassador mode on and test mode off, the filter sent is empty; in every other
			// case, activity.filterKey is sent.
			if(AppPreferences.getAmbassadorMode(false) &&  !AppPreferences.getTestMode(false) )
				new OfferLoadTask(activity).loadOffers(activity.walletApp.getUserIdentifier(), true, true, activity.sortField, "", activity.sortOrder, nextPage, false);
			else
				new OfferLoadTask(activity).loadOffers(activity.walletApp.getUserIdentifier(), true, true, activity.sortField, activity.filterKey, activity.sortOrder, nextPage, false);
		}
	}
}
