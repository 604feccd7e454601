/*
 * Handles the OK button of the post-result alert by clearing postPending on the RewardsPerInvite
 * reached through its owner chain.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnClickListener
{
    final ShowPostResultRunnable owner;
    AlertDismissListener(ShowPostResultRunnable runnable)
    {
        owner = runnable;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        // The chain runs from ShowPostResultRunnable to FacebookPostCallback to RewardsPerInvite,
        // so another result alert can open.
        owner.owner.owner.postPending = false;
    }
}
