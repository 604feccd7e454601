/*
 * Cancel button of the product progress dialog: it interrupts the load and delivers at once, and
 * the thread's later delivery then returns early.
 */
package com.renlato.android.junowallet.net;

import android.content.DialogInterface;

class ProductCancelListener implements DialogInterface.OnClickListener {
	
	final ProductListLoader owner;
	
	ProductCancelListener(ProductListLoader owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		
		owner.awaitAndDeliver();
	}
}
