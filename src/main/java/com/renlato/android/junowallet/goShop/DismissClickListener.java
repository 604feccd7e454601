/*
 * Click handler that dismisses the payment dialog it was created with.
 */
package com.renlato.android.junowallet.goShop;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	final PaymentDialog dialog;
	
	DismissClickListener(PaymentDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick (View v) {
		dialog.dismiss();
	}
}
