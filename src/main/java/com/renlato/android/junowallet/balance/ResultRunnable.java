/*
 * Runs on the handler's thread and gives a finished RequestThread's result, with the current
 * vendor flag, to BalanceChecker.
 */
package com.renlato.android.junowallet.balance;

class ResultRunnable implements Runnable {
	
	final RequestThread request;
	
	ResultRunnable (RequestThread requestThread) {
		request = requestThread;
	}

    public void run() {
        BalanceChecker.handleResponse(request.result,
                WebLoader.vendorMode);

    }
}
