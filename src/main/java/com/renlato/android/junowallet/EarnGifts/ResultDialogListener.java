/*
 * Handles the OK button of the invite-result dialog in SelectContacts. It finishes the activity
 * only after a successful send.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.content.DialogInterface;

class ResultDialogListener implements DialogInterface.OnClickListener
{
    final ResultDialogRunnable owner;
    private final boolean success;
    ResultDialogListener(ResultDialogRunnable runnable, boolean inviteSuccess)
    {
        owner = runnable;
        success = inviteSuccess;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // After a failure the user stays on SelectContacts, so they can retry.
        if (success)
        {
            owner.owner.finish();
        }
    }
}
