/*
 * Runs on the redeemer's handler after a card request ends and lets it handle the response, unless
 * cancelRequest already did so.
 */
package com.renlato.android.junowallet.net;

class CardCheckRunnable implements Runnable {
	
	final CardRequestThread owner;
	
	CardCheckRunnable(CardRequestThread thread) {
		this.owner = thread;
	}
	
	@Override
	public void run() {
		
		// if cancelled, skip UI processing
		if (!owner.owner.cancelled) {
			owner.owner.handleResponse();	
		}
	}
}
