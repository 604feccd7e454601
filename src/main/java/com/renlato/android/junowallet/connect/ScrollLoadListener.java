/*
 * Pauses photo loading for UsersMessages while the list is touched or flung, by setting its
 * _imagesPaused flag. On idle it clears the flag, records the scroll position in _index and _top,
 * and enqueues loads for the visible rows whose tag is still set.
 */
package com.renlato.android.junowallet.connect;

import android.view.View;
import android.widget.AbsListView;

import com.renlato.android.junowallet.EarnGifts.model.FriendEntry;

import java.util.ArrayList;

/**
 * No photos load while the list scrolls; once it is idle, the visible rows still marked by a tag
 * get their photos requested.
 */
class ScrollLoadListener implements AbsListView.OnScrollListener {
	final UsersMessages owner;
	private final ArrayList<FriendEntry> items;

	ScrollLoadListener(UsersMessages usersMessages, ArrayList<FriendEntry> list) {
		owner = usersMessages;
		items = list;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			owner._imagesPaused = false;
			int first = view.getFirstVisiblePosition();
			View topView = view.getChildAt(0);
			if (topView != null) {
				owner._index = first;
				// Skipped when the list has no visible rows.
				owner._top = topView.getTop();
			}
			for (int i = 0; i < view.getChildCount(); i++) {
				View row = view.getChildAt(i);
				int pos = first + i;
				// pos is the adapter position of the i-th visible row; clearing the tag afterwards
				// keeps a later idle from enqueuing the same row again.
				if (items != null && pos < items.size() && row.getTag() != null) {
					owner._imageLoader.enqueue(items.get(pos).getPhoto(), 102, 0, items.get(pos), pos);
					row.setTag(null);
				}
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			owner._imagesPaused = true;
			break;
		}
	}
}
