/*
 * Waits 500 ms off the calling thread, then posts a DelayedPostRunnable carrying the text to the
 * passCode handler. An interrupt only ends the wait early; the post still happens.
 */
package com.renlato.android.junowallet.Setting;

class DelayedPostThread extends Thread {
	final PassCodeWatcher owner;
    private final String body;

    DelayedPostThread(PassCodeWatcher passCodeWatcher, String s) {
        super();
        owner = passCodeWatcher;
        body = s;
    }

    @Override
    public void run() {
        try {
            sleep(500L);
        } catch (InterruptedException ex) {
        }
        owner.passCode.handler.post(new DelayedPostRunnable(this, body));
    }
}
