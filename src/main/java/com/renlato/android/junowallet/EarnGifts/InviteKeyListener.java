package com.renlato.android.junowallet.EarnGifts;

import android.view.KeyEvent;
import android.view.View;

/**
 *
 * A key event listener that listens to key down/up events in the edit box on the invite tab.
 * Pressing ENTER or the DPAD center hides the keyboard.
 */
class InviteKeyListener implements View.OnKeyListener
{
    final RewardsPerInvite owner;
    InviteKeyListener(RewardsPerInvite invite)
    {
        owner = invite;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // ENTER and DPAD center are consumed on both down and up, so the edit box never receives
        // them.
        if ((event.getAction() == KeyEvent.ACTION_UP) || (event.getAction() == KeyEvent.ACTION_DOWN))
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // The keyboard is hidden only on the down event, so once per press.
                    if (event.getAction() != KeyEvent.ACTION_UP)
                    {
                        owner.hideKeyboard(owner.emailEdit);
                    }
                    return true;
            }
        }
        // Other keys and actions are passed on.
        return false;
    }
}
