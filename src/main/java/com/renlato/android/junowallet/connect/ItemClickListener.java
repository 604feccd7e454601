package com.renlato.android.junowallet.connect;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards list clicks to UsersMessages, which acts on them by mode.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	final UsersMessages usersMessages;

	ItemClickListener(UsersMessages usersMessages) {
		this.usersMessages = usersMessages;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		usersMessages.onItemClicked(parent, view, position, id);
	}
}
