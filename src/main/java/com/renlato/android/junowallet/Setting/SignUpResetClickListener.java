/*
 * Clears needVerifyEmail before resubmitting the SignUp form, so submitForm runs with that flag
 * set to false.
 */
package com.renlato.android.junowallet.Setting;

import android.content.DialogInterface;

class SignUpResetClickListener implements DialogInterface.OnClickListener {
	final SignUp owner;

    SignUpResetClickListener(SignUp signUp) {
        owner = signUp;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.needVerifyEmail = false;
        owner.submitForm();
    }
}
