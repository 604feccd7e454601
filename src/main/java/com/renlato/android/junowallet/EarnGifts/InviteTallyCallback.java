/*
 * Counts the responses to invite calls on SelectContacts and calls onInviteResult once all
 * selected contacts have answered. It does not capture error messages.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.os.Bundle;

import com.renlato.android.junowallet.Util.JunoUtil;

class InviteTallyCallback implements JunoUtil.UpdateListener
{
    final SelectContacts owner;
    InviteTallyCallback(SelectContacts contacts)
    {
        owner = contacts;
    }

    @Override
    public void onUpdate(boolean success, Bundle bundle)
    {
        owner.sentCount++;
        // One failed response leaves sendInProgress false for the rest of the batch.
        owner.sendInProgress &= success;
        // The result fires when sentCount first reaches selectedCount.
        if (owner.selectedCount <= owner.sentCount)
        {
            owner.onInviteResult(owner.sendInProgress);
        }
    }
}
