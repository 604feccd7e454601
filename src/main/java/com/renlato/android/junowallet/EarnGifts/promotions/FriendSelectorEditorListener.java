/*
 * Sends the invite when the keyboard's Done, Send or Go action fires on the text field.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class FriendSelectorEditorListener implements TextView.OnEditorActionListener {

    final FriendSelectorActivity activity;

    FriendSelectorEditorListener(FriendSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_GO) {
            activity.sendInvite();
            handled = true;
        }
        // True consumes the action so default keyboard handling is skipped. Any other action
        // returns false and keeps normal behaviour.
        return handled;
    }
}
