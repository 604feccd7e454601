/*
 * Builds and shows the final invite-result alert for SelectContacts. The title reflects success or
 * failure. The message depends on hasBidId and on any error text stored in selectedEmails. The OK
 * button goes to ResultDialogListener, which closes the activity only after a success.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.app.AlertDialog;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

class ResultDialogRunnable implements Runnable
{
    final SelectContacts owner;
    private final boolean success;
    ResultDialogRunnable(SelectContacts contacts, boolean inviteSuccess)
    {
        owner = contacts;
        success = inviteSuccess;
    }

    @Override
    public void run()
    {
        String resultTitle;
        String resultMessage;
        if (success)
        {
            resultTitle = Localizer.getString("success", owner);
            // hasBidId switches all texts from the invitation wording to the gift-behind wording.
            if (owner.hasBidId)
            {
                resultMessage = "Gift Behind sent successfully!";
            }
            else
            {
                resultMessage = Localizer.getString("FB_invite_success", owner);
            }
        }
        else
        {
            resultTitle = Localizer.getString("failed", owner);
            // selectedEmails holds an error text here when InviteCountCallback stored one. A blank
            // value falls back to the generic message.
            if (JunoUtil.isBlank(owner.selectedEmails).booleanValue())
            {
                if (owner.hasBidId)
                {
                    resultMessage = "Gift Behind sending error. Please try again.";
                }
                else
                {
                    resultMessage = "Invitation sending error. Please try again.";
                }
            }
            else
            {
                // The stored server error message is shown as is.
                resultMessage = owner.selectedEmails;
            }
        }
        // The same success flag is passed on, so the OK button knows whether to finish the
        // activity.
        AlertDialog dialog = new AlertDialog.Builder(owner)
                .setIcon(R.drawable.info_circle_mini)
                .setTitle(resultTitle)
                .setMessage(resultMessage)
                .setPositiveButton(Localizer.getString("ok", owner),
                        new ResultDialogListener(this, success))
                .create();
        dialog.show();
    }
}
