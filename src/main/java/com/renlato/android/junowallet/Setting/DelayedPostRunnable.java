/*
 * Runs on the passCode object's handler and hands the stored text to onPasscodeEntered, reaching
 * passCode through the posting thread's watcher.
 */
package com.renlato.android.junowallet.Setting;

class DelayedPostRunnable implements Runnable {
	final DelayedPostThread owner;
    private final String body;

	DelayedPostRunnable(DelayedPostThread delayedPostThread, String s) {
        owner = delayedPostThread;
        body = s;
    }

    @Override
    public void run() {
        owner.owner.passCode.onPasscodeEntered(body);
    }
}
