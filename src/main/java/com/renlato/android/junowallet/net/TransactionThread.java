/*
 * Background thread for TransactionLoader that calls DataLoader.load with silent set to false, so
 * a failed request shows the connection alert and onMessage gets null.
 */
package com.renlato.android.junowallet.net;

class TransactionThread extends Thread {
    final TransactionLoader transactionLoader;
    private final String url;

    TransactionThread(TransactionLoader transactionLoader, String url) {

        super();
        this.transactionLoader = transactionLoader;
        this.url = url;
    }

    public void run() {

        this.transactionLoader.loader.load(url, false);
    }
}
