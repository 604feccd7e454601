/*
 * Counts the responses to per-contact invite calls on SelectContacts. It keeps the first error
 * message in selectedEmails. Once every selected contact has answered, it reports the combined
 * result to onInviteResult.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.os.Bundle;

import com.renlato.android.junowallet.Util.JunoUtil;

class InviteCountCallback implements JunoUtil.UpdateListener
{
    final SelectContacts owner;
    InviteCountCallback(SelectContacts contacts)
    {
        owner = contacts;
    }
    public void onUpdate(boolean success, Bundle bundle)
    {
        // Every response is counted, whether it succeeded or failed.
        owner.sentCount++;
        // Only the first failure's "errMsg" is kept. ResultDialogRunnable shows selectedEmails in
        // place of its generic failure text.
        if (!success && JunoUtil.isBlank(owner.selectedEmails))
        {
            if (bundle != null)
            {
                try
                {
                    owner.selectedEmails = bundle.getString("errMsg");
                }
                catch (Exception ignored) {
                }
            }
        }
        // The &= makes one failure stick; for example, responses true, false, true leave the flag
        // false.
        owner.sendInProgress &= success;
        // For example, with 3 selected contacts the result is reported when the third response
        // arrives.
        if (owner.selectedCount <= owner.sentCount)
        {
            // All backend invocations have been called
            owner.onInviteResult(owner.sendInProgress);
        }
    }
}
