/*
 * Shows the outcome of sending invitations from RewardsPerInvite as an alert. The choice between
 * success and failure follows the inviteSent flag.
 */
package com.renlato.android.junowallet.EarnGifts;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

class InviteResultRunnable implements Runnable
{
    final RewardsPerInvite owner;
    InviteResultRunnable(RewardsPerInvite inviteTab)
    {
        owner = inviteTab;
    }

    @Override
    public void run()
    {
        String resultTitle, resultMessage;
        // The titles come from Localizer, while both messages are fixed English strings.
        if (owner.inviteSent)
        {
            resultTitle = Localizer.getString("success", owner);
            resultMessage = "Invitations sent successfully!";
        }
        else
        {
            resultTitle = Localizer.getString("failed", owner);
            resultMessage = "Invitation sending error. Please try again.";
        }
        // The alert uses the RewardsPerInvite activity as its context, so it must be run while
        // that activity is alive.
        JunoUtil.showAlertDialog(owner, resultTitle, resultMessage);
    }
}
