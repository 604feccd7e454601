/*
 * Ends the given action mode when run; DeleteTracksThread posts it to the UI thread, and the
 * stored thread reference is not read.
 */
package com.renlato.android.junowallet.wallet;

import com.actionbarsherlock.view.ActionMode;

class FinishActionModeRunnable implements Runnable
{
    final DeleteTracksThread thread;
    private final ActionMode actionMode;

    FinishActionModeRunnable(DeleteTracksThread deleteThread, ActionMode mode) {
        thread = deleteThread;
        actionMode = mode;
    }

    @Override
    public void run()
    {
        actionMode.finish();
    }
}
