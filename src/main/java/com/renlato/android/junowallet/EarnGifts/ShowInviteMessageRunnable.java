/*
 * Shows the Twitter invite result message in an alert on RewardsPerInvite.
 */
package com.renlato.android.junowallet.EarnGifts;

import com.renlato.android.junowallet.Util.JunoUtil;

class ShowInviteMessageRunnable implements Runnable
{
    final TwitterInviteCallback owner;
    private final String message;
    ShowInviteMessageRunnable(TwitterInviteCallback callback, String inviteResult)
    {
        owner = callback;
        message = inviteResult;
    }

    @Override
    public void run()
    {
        // The null title leaves only the message text.
        JunoUtil.showAlertDialog(owner.owner, null, message);
    }
}
