/*
 * Runnable that finishes the given controller activity when run, so the close can be posted to run
 * later.
 */
package com.renlato.android.junowallet.SNS;

class FinishActivityTask implements Runnable {

    final TwitterOAuthController activity;

    FinishActivityTask(final TwitterOAuthController activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        activity.finish();
    }
}
