/*
 * Collapses the card's buy panel with argument 0 on the first global layout pass only; the laidOut
 * flag makes every later pass do nothing.
 */
package com.renlato.android.junowallet.goShop;

import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final BuyOneCard card;
	private boolean laidOut;

	LayoutListener(BuyOneCard card) {
		this.card = card;
		laidOut = false;
	}

	@Override
	public void onGlobalLayout() {
		if (!laidOut) {
			card.collapseBuyPanel(0);
			laidOut = true;
		}
	}
}
