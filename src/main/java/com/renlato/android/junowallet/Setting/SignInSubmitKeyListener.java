/*
 * Treats Enter or D-pad center on a SignIn field as a sign-in attempt, with no validation first.
 * Both key-down and key-up are consumed, but only key-down calls attemptSignIn, so a single press
 * gives one attempt; other keys pass through.
 */
package com.renlato.android.junowallet.Setting;

import android.view.KeyEvent;
import android.view.View;

class SignInSubmitKeyListener implements View.OnKeyListener {
	final SignIn owner;

    SignInSubmitKeyListener(SignIn signIn) {
        owner = signIn;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_UP || event.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if(event.getAction() != KeyEvent.ACTION_UP) {
                        owner.attemptSignIn();
                    }
                    return true;
            }
        }

        return false;
    }
}
