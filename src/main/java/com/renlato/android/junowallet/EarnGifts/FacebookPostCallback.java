/*
 * Receives the outcome of a Facebook invite post on RewardsPerInvite. It closes the progress
 * indicator and picks a localized success or failure text. A failure text can be overridden by the
 * bundle's "errMsg". The text is then handed to ShowPostResultRunnable on the UI thread.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.os.Bundle;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

/**
 * A {@link com.renlato.android.junowallet.Util.JunoUtil.UpdateListener} that listens
 * for the completion of a Facebook invite post.  Show an
 * alert box with the result of the post.
 */
class FacebookPostCallback implements JunoUtil.UpdateListener
{
    final RewardsPerInvite owner;
    FacebookPostCallback(RewardsPerInvite invite)
    {
        owner = invite;
    }

    @Override
    public void onUpdate(boolean success, Bundle bundle)
    {
        String message;
        // Progress is dismissed first, on both success and failure.
        owner.dismissProgress();
        if (!success)
        {
            message = Localizer.getString("FB_post_failed", owner);
            if (bundle != null) {
                try {
                    // getString with a default keeps the localized failure text when "errMsg" is
                    // absent. Any exception also leaves that text in place.
                    message = bundle.getString("errMsg", message);
                }
                catch (Exception ignored) {
                }
            }
        }
        else
        {
            message = Localizer.getString("FB_invite_success", owner);
        }
        try
        {
            // ShowPostResultRunnable shows nothing while postPending is set, so repeated results
            // do not stack alerts.
            owner.runOnUiThread(new ShowPostResultRunnable(this, message));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
