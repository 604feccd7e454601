/*
 * Background thread that calls DataLoader.load for DownloadQueue; load only starts a DataThread,
 * so this thread ends soon after.
 */
package com.renlato.android.junowallet.net;

class RequestThread extends Thread {
    final DownloadQueue queue;
    private final String url;

    RequestThread(DownloadQueue queue, String url) {
        super();
        this.queue = queue;
        this.url = url;
    }

    public void run() {

        this.queue.dataLoader.load(url, false);
    }

}
