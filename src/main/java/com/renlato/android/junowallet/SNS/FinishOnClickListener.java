/*
 * OK-button handler for AlertDialogTask that closes the activity the task showed its dialog on,
 * reaching that activity through the task.
 */
package com.renlato.android.junowallet.SNS;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

    final AlertDialogTask task;

    FinishOnClickListener(final AlertDialogTask task) {

        this.task = task;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        task.activity.finish();
    }
}
