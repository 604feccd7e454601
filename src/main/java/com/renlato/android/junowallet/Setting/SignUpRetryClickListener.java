/*
 * Resubmits the SignUp form by calling submitForm again, leaving needVerifyEmail as it currently
 * is.
 */
package com.renlato.android.junowallet.Setting;

import android.content.DialogInterface;

class SignUpRetryClickListener implements DialogInterface.OnClickListener {
	final SignUp owner;

    SignUpRetryClickListener(SignUp signUp) {
        owner = signUp;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.submitForm();
    }
}
