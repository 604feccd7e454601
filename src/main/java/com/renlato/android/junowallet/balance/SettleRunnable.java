/*
 * Tells the WebLoader, reached through the SettleThread's PageClient, on the handler's thread that
 * its page settled.
 */
package com.renlato.android.junowallet.balance;

class SettleRunnable implements Runnable {
	
	final SettleThread thread;
	
	SettleRunnable (SettleThread settleThread) {
		thread = settleThread;
	}

    @Override
    public void run() {
        thread.client.owner.onPageSettled();
    }
}
