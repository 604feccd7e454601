/*
 * When the confirm button is pressed, buys the card's product through its price adapter, passing
 * the pending credit cost as plain formatted digits and the stored label, then shows a loading
 * dialog.
 */
package com.renlato.android.junowallet.goShop;

import android.content.DialogInterface;

import com.renlato.android.junowallet.Util.JunoUtil;

class ConfirmClickListener implements DialogInterface.OnClickListener {

	final BuyOneCard card;
	private final String label;
	
	ConfirmClickListener(BuyOneCard card, String label)
	{
		this.card = card;
		this.label = label;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		String phone = JunoUtil.formatIntPlain(card.pendingCreditCost);
		card.priceAdapter.buyProduct(card.product, phone, label);
		card.showLoadingDialog();
	}
}
