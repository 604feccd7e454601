/*
 * Runnable that posts a gift card object for the product to Facebook. The title is the vendor
 * name, with " gift card" appended unless the name already contains "card" or "Card".
 */
package com.renlato.android.junowallet.goShop;

import com.renlato.android.junowallet.R;

class GiftCardShareRunnable implements Runnable {

	final BuyOneCard card;
	
	GiftCardShareRunnable(BuyOneCard card) {
		this.card = card;
	}
	
	@Override
	public void run() {
		String title = card.product.getVendor();
		if (!title.contains("card") && !title.contains("Card"))
			title = title + " gift card";
		card.facebook.postObject(card, card.product.getCatalogImage(), title, card.getString(R.string.giftcard_action_desc), "", "junowallet_app:giftcard");
	}
}
