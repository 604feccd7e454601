/*
 * Cancel listener for LockCountdownDialog that finishes the activity hosting the dialog. The
 * dialog's context must be an Activity, or the cast throws.
 */
package com.renlato.android.junowallet.wallet.util;

import android.app.Activity;
import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener {
    final LockCountdownDialog dialog;
    CancelFinishListener(LockCountdownDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Activity activity = (Activity)this.dialog.context;
        activity.finish();
    }
}
