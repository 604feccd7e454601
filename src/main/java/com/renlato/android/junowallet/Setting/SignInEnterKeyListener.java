/*
 * Handles Enter and D-pad center on a SignIn field, validating input before trying to sign in;
 * other keys are not consumed.
 */
package com.renlato.android.junowallet.Setting;

import android.view.KeyEvent;
import android.view.View;

import com.renlato.android.junowallet.Util.JunoUtil;

class SignInEnterKeyListener implements View.OnKeyListener {
	final SignIn owner;

    SignInEnterKeyListener(SignIn signIn) {
        owner = signIn;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Both the down and up events of these keys are consumed, but only the down event acts, so
        // one press runs once.
        if ((event.getAction() == KeyEvent.ACTION_UP || event.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if(event.getAction() != KeyEvent.ACTION_UP) {
                        // If validation fails and an email is already entered, focus moves to the
                        // password field; with a blank email nothing more happens here.
                        if (!owner.validateInput()) {
                            if (!JunoUtil.isBlank(owner.email)) {
                                owner.passwordField.requestFocus();
                            }
                        } else {
                            owner.attemptSignIn();
                        }
                    }
                    return true;
            }
        }

        return false;
    }
}
