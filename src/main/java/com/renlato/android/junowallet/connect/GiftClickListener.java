package com.renlato.android.junowallet.connect;

import android.view.View;

import com.renlato.android.junowallet.EarnGifts.model.FriendEntry;

/**
 * The sender's photo on a message row opens the sender's profile.
 */
class GiftClickListener implements View.OnClickListener {
	final UsersMessages.UserListAdapter adapter;
	private final FriendEntry info;

	GiftClickListener(UsersMessages.UserListAdapter adapter, FriendEntry info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		((UsersMessages) v.getContext()).openProfile(info);
	}
}
