/*
 * Dialog button handler for RewardsPerInvite that does nothing when clicked; the dialog still
 * closes.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener
{
    final RewardsPerInvite owner;
    NoOpDialogListener(RewardsPerInvite invite)
    {
        owner = invite;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Purposely left blank.
    }
}
