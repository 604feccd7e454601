/*
 * Opens the purchase screen for a tapped shop row. It tags the product with the shop's current
 * card type and starts BuyOneCard with the product id under the extra "pid".
 */
package com.renlato.android.junowallet.goShop;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renlato.android.junowallet.product.Product;

class GoShopItemClickListener implements AdapterView.OnItemClickListener {

	final GoShop shop;
	
	GoShopItemClickListener(GoShop shop) {
		this.shop = shop;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Clicks are ignored when there is no adapter or when the position is at or past the end
		// of the adapter's product list.
		if (shop.adapter != null && shop.adapter.isValidPosition(position)) {
			// The product is read from the static recentCards list rather than the adapter, so
			// both must hold the same items in the same order.
			Product p = (Product) GoShop.recentCards.get(position);
			p.setLabel(shop.cardType);
			// launch the BuyOneCard activity
			Intent intent = new Intent(shop, BuyOneCard.class);
			intent.putExtra("pid", p.getPid());
			shop.startActivity(intent);
		}
	}
}
