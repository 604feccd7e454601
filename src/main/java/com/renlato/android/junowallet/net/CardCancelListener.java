/*
 * Cancel-button handler for the redeemer's progress dialog; a click cancels the running card
 * request through its owner.
 */
package com.renlato.android.junowallet.net;

import android.content.DialogInterface;

class CardCancelListener implements DialogInterface.OnClickListener {
	
	final CardRedeemer owner;
	
	CardCancelListener(CardRedeemer redeemer) {
		this.owner = redeemer;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		owner.cancelRequest();
	}
}
