/*
 * Positive-button handler for a SignUp dialog that calls clearSessionAndFinish on the owning
 * screen when pressed.
 */
package com.renlato.android.junowallet.Setting;

import android.content.DialogInterface;

class SignUpPositiveClickListener implements DialogInterface.OnClickListener {
	final SignUp owner;

    SignUpPositiveClickListener(SignUp signUp) {
        owner = signUp;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.clearSessionAndFinish();
    }
}
