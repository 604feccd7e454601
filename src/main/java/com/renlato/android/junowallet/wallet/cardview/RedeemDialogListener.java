/*
 * Dialog button handler that moves the Redeem screen on by calling setStep with 2.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.content.DialogInterface;

class RedeemDialogListener implements DialogInterface.OnClickListener {

	final Redeem redeem;

	RedeemDialogListener(Redeem redeem) {
		this.redeem = redeem;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		redeem.setStep(2);
	}
}
