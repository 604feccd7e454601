/*
 * Click handler that shares the product as a gift card object through the card's Facebook helper.
 * It uses the same title rule: " gift card" is appended unless the vendor already contains "card"
 * or "Card".
 */
package com.renlato.android.junowallet.goShop;

import android.view.View;

import com.renlato.android.junowallet.R;

class GiftCardSimpleClickListener implements View.OnClickListener {

	final BuyOneCard card;
	
	GiftCardSimpleClickListener(BuyOneCard card) {
		this.card = card;
	}
	
	@Override
	public void onClick(View v)
	{
		String title = card.product.getVendor();
		if (!title.contains("card") && !title.contains("Card"))
			title = title + " gift card";
		card.facebook.shareObject(card, card.product.getCatalogImage(), title, card.getString(R.string.giftcard_action_desc), "", "junowallet_app:giftcard");
	}
}
