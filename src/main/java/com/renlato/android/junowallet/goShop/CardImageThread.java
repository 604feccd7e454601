/*
 * Downloads the product's catalog image on its own thread and saves it through BitmapUtils under
 * the vendor name.
 */
package com.renlato.android.junowallet.goShop;

import android.graphics.Bitmap;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.imagecache.BitmapUtils;

class CardImageThread extends Thread {

	final BuyOneCard card;
	
	CardImageThread(BuyOneCard card) {
		this.card = card;
	}
	
	@Override
	public void run() {
		Bitmap bitmap = JunoUtil.initialize(card).downloadBitmap(card.product.getCatalogImage());
		card.imageUri = BitmapUtils.saveBitmapToUri(bitmap, card.product.getVendor(), card);
		// The flag is raised only after imageUri has been assigned, so the card never sees it set
		// before the saved image location is filled in.
		card.imageReady = true;
	}
}
