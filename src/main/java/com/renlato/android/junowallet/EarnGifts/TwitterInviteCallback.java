/*
 * Receives the outcome of a Twitter invite on RewardsPerInvite. It closes progress and maps
 * success, a 403 response or any other failure to localized texts. The text is then shown via
 * ShowInviteMessageRunnable on the UI thread.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.os.Bundle;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

class TwitterInviteCallback implements JunoUtil.UpdateListener
{
    final RewardsPerInvite owner;
    TwitterInviteCallback(RewardsPerInvite invite)
    {
        owner = invite;
    }

    public void onUpdate(boolean success, Bundle bundle)
    {
        // Progress is dismissed before the message is chosen, on every path.
        owner.dismissProgress();
        String message;
        if (success)
        {
            message = Localizer.getString("TW_invite_success", owner);
        }
        else
        {
            if (bundle != null)
            {
                // Bundle.getInt gives 0 when "response" is missing, which leads to the generic
                // failure text.
                int response = bundle.getInt("response");
                // Only status 403 gets its own message; for example, a 500 status shows
                // TW_post_failed.
                if (response == 403)
                {
                    message = Localizer.getString("TW_invite_error_403", owner);
                }
                else
                {
                    message = Localizer.getString("TW_post_failed", owner);
                }
            }
            else
            {
                message = Localizer.getString("TW_post_failed", owner);
            }
        }
        ShowInviteMessageRunnable runnalbe = new ShowInviteMessageRunnable(this, message);
        // runOnUiThread makes sure the alert is built on the main thread.
        owner.runOnUiThread(runnalbe);
    }
}
