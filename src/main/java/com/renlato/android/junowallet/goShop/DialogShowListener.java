/*
 * Defers loading the product image until the payment dialog is shown. It then loads imageUrl into
 * the dialog's image view at exactly the shop thumbnail width and height, passing the thumb
 * drawable as well.
 */
package com.renlato.android.junowallet.goShop;

import android.content.DialogInterface;

import com.renlato.android.junowallet.R;

class DialogShowListener implements DialogInterface.OnShowListener {
	
	final PaymentDialog dialog;
	
	DialogShowListener(PaymentDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onShow (DialogInterface arg0) {
		dialog.imageLoader.loadImageExact(dialog.imageUrl, dialog.productImage, R.drawable.thumb,
				dialog.context.getResources().getDimensionPixelOffset(R.dimen.go_shop_thumbnail_width),
				dialog.context.getResources().getDimensionPixelOffset(R.dimen.go_shop_thumbnail_height));
	}
}
