/*
 * Records where the credit history list came to rest by writing the first visible row's index and
 * that row's top offset into the outer screen's fields; it does nothing while scrolling is still
 * under way.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.view.View;
import android.widget.AbsListView;

class HistoryScrollListener implements AbsListView.OnScrollListener {
	final JunoCreditHistoryList outer;

	HistoryScrollListener(JunoCreditHistoryList jura) {
		this.outer = jura;
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			int index = view.getFirstVisiblePosition();
			View positionView = view.getChildAt(0);
			// getChildAt(0) is null when the list shows no child views, e.g. an empty list, and
			// the stored position is then left as it was.
			if (positionView != null) {
				outer.scrollPosition = index;
				outer.scrollOffset = positionView.getTop();
			}
			break;
		default:
			// we care only about when scrolling stops.
			break;
		}
	}

}
