/*
 * Starts the UsersMessages search from a hardware Enter or D-pad center key.
 */
package com.renlato.android.junowallet.connect;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter or D-pad center on the search box runs the search.
 */
class EnterKeyListener implements View.OnKeyListener {
	final UsersMessages usersMessages;

	EnterKeyListener(UsersMessages usersMessages) {
		this.usersMessages = usersMessages;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			// Only key down searches, while the up event is still consumed, so each press runs one
			// search.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				usersMessages.submitSearch();
			}
			return true;
		}
		return false;
	}
}
