/*
 * Shows the Facebook post result in an alert with an empty title. postPending allows only one such
 * alert at a time; AlertDismissListener clears the flag on OK.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.app.AlertDialog;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.localization.Localizer;

class ShowPostResultRunnable implements Runnable
{
    final FacebookPostCallback owner;
    private final String message;
    ShowPostResultRunnable(FacebookPostCallback callback, String inviteResult)
    {
        owner = callback;
        message = inviteResult;
    }

    @Override
    public void run()
    {
        // If an alert is already open, this result is dropped.
        if (!owner.owner.postPending)
        {
            // The flag is set before show(), so a second runnable queued behind this one also
            // skips.
            owner.owner.postPending = true;
            AlertDialog box = new AlertDialog.Builder(owner.owner)
                    .setIcon(R.drawable.info_circle_mini)
                    .setTitle("")
                    .setMessage(message)
                    .setPositiveButton(Localizer.getString("ok", owner.owner),
                            new AlertDismissListener(this))
                    .create();
            box.show();
        }

    }
}
