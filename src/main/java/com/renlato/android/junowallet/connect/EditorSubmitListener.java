/*
 * Runs UsersMessages.submitSearch when the keyboard reports its search action and consumes that
 * event; any other action returns false so the system handles it as usual.
 */
package com.renlato.android.junowallet.connect;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search action runs the search.
 */
class EditorSubmitListener implements TextView.OnEditorActionListener {
	final UsersMessages usersMessages;

	EditorSubmitListener(UsersMessages usersMessages) {
		this.usersMessages = usersMessages;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			usersMessages.submitSearch();
			return true;
		}
		return false;
	}
}
