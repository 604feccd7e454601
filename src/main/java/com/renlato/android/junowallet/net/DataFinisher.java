/*
 * Posted by DataThread to the loader's Handler so that notifyResult runs on the handler's thread,
 * not the network thread.
 */
package com.renlato.android.junowallet.net;

class DataFinisher implements Runnable {
    final DataThread thread;

    DataFinisher(DataThread thread) {
        this.thread = thread;
    }

    public void run() {
        this.thread.loader.notifyResult();
    }
}
