/*
 * Wraps the screen's check-in fade-out so it can be posted to a handler.
 */
package com.renlato.android.junowallet.EarnGifts;

class DeferredRefreshRunnable implements Runnable {

	final EarnGifts earnGifts;

	DeferredRefreshRunnable(final EarnGifts earnGifts) {

		this.earnGifts = earnGifts;
	}

	@Override
	public void run() {

		this.earnGifts.fadeOutCheckIn();
	}

}
