/*
 * Posted by the product request thread so the loader's deliver runs on its handler's thread.
 */
package com.renlato.android.junowallet.net;

class ProductDeliverRunnable implements Runnable {

	final ProductRequestThread owner;
	
	ProductDeliverRunnable(ProductRequestThread thread) {
		this.owner = thread;
	}
	
	@Override
	public void run() {
		
		owner.owner.deliver();
	}	
}
