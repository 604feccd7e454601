/*
 * Runnable whose run method does nothing. It only keeps a reference to the Wrapper passed in.
 */
package com.renlato.android.junowallet.wallet.cardview;

class NoOpRunnable implements Runnable {
	final Wrapper wrapper;

	NoOpRunnable(Wrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void run() {
	}
}
