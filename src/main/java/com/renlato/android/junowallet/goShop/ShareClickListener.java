/*
 * Opens the share chooser from the card screen, passing the card twice along with its share bar
 * and the SHARE action.
 */
package com.renlato.android.junowallet.goShop;

import android.view.View;

import com.renlato.android.junowallet.SNS.ShareUtils;

class ShareClickListener implements View.OnClickListener {

	final BuyOneCard card;
	
	ShareClickListener(BuyOneCard card) {
		this.card = card;
	}
	
	@Override
	public void onClick(View v)
	{
		ShareUtils.showShareChooser(card, card, card.shareBar, ShareUtils.ShareAction.SHARE);
	}
}
