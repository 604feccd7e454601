/*
 * Waits one second after a page finishes, and posts SettleRunnable only if no new page start
 * cleared pageLoaded in the meantime.
 */
package com.renlato.android.junowallet.balance;

class SettleThread extends Thread {
    final PageClient client;
	
	SettleThread (PageClient pageClient) {
		super();
		client = pageClient;
	}

    @Override
    public void run() {
        client.pageLoaded = true;
        try {
        	// An interrupt just ends the wait early.
        	Thread.sleep(1000L);
        } catch (InterruptedException none) {
        }
        if (client.pageLoaded) {
        	WebLoader.handler.post(new SettleRunnable(this));
        }
    }
}
