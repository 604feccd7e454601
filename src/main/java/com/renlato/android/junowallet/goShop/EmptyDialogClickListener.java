/*
 * Dialog button handler whose onClick is empty, for buttons that need a listener but no action of
 * their own.
 */
package com.renlato.android.junowallet.goShop;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	
	final BuyOneCard card;
	
	EmptyDialogClickListener(BuyOneCard card) {
		this.card = card;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
