/*
 * Forwards a click to FriendSelectorActivity.sendInvite, the same action the editor listener
 * triggers from the keyboard.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.view.View;

class FriendSelectorClickListener implements View.OnClickListener {

    final FriendSelectorActivity activity;

    FriendSelectorClickListener(FriendSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendInvite();
    }

}
