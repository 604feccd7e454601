/*
 * Dialog button handler whose action is fixed at construction: with retryOnConfirm set it reloads
 * the offers, otherwise it opens the dialog with id 1001.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.content.DialogInterface;

class DialogChoiceListener implements DialogInterface.OnClickListener {

	final EarnGifts earnGifts;
	private final boolean retryOnConfirm;

	DialogChoiceListener(final EarnGifts earnGifts, final boolean retryOnConfirm) {

		this.earnGifts = earnGifts;
		this.retryOnConfirm = retryOnConfirm;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {

		if (this.retryOnConfirm) {
			this.earnGifts.loadOffers();
		} else {
			this.earnGifts.showDialog(1001);
		}
	}
}
