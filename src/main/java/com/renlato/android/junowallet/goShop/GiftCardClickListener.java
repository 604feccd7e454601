/*
 * On click, publishes a Facebook gift card action for the card's product, using its catalog image,
 * the gift card description string and a title built from the vendor name.
 */
package com.renlato.android.junowallet.goShop;

import android.view.View;

import com.renlato.android.junowallet.R;

class GiftCardClickListener implements View.OnClickListener {

	final BuyOneCard card;
	
	GiftCardClickListener(BuyOneCard card) {
		this.card = card;
	}
	
	@Override
	public void onClick(View v)
	{
		String title = card.product.getVendor();
		// The suffix is added only when the name lacks "card" or "Card". For example, "Acme"
		// becomes "Acme gift card", while "Acme Card" stays as it is.
		if (!title.contains("card") && !title.contains("Card"))
			title = title + " gift card";
		card.facebook.publishAction(card, card.product.getCatalogImage(), title, card.getString(R.string.giftcard_action_desc), "giftcard", "junowallet_app:giftcard", "junowallet_app:love");
	}
}
