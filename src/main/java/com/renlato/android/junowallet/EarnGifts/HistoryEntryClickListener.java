/*
 * Click handler for one history row that makes that row's gift record the outer screen's selection
 * and then opens the edit dialog.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.view.View;

import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;

class HistoryEntryClickListener implements View.OnClickListener {
	final JunoCreditHistoryList.HistoryAdapter owner;

	private final GiftRecord entry;

	HistoryEntryClickListener(JunoCreditHistoryList.HistoryAdapter owner, GiftRecord entry) {
		this.owner = owner;
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		// The selection is set first because the gift button handler reads selectedGift when the
		// dialog is confirmed.
		this.owner.outer.selectedGift = this.entry;
		this.owner.outer.showEditDialog();
	}
};
