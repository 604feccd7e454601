/*
 * Handles the dialog button that starts sharing on Twitter through
 * RewardsPerInvite.shareOnTwitter.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.content.DialogInterface;

class InviteDialogListener implements DialogInterface.OnClickListener
{
    final RewardsPerInvite owner;
    InviteDialogListener(RewardsPerInvite invite)
    {
        owner = invite;
    }
    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        // The clicked button index is ignored, so any button using this listener shares.
        owner.shareOnTwitter();
    }
}
