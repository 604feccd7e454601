/*
 * Cancel handler for a SignUp dialog that does nothing itself, so a press only dismisses the
 * dialog.
 */
package com.renlato.android.junowallet.Setting;

import android.content.DialogInterface;

class SignUpCancelClickListener implements DialogInterface.OnClickListener {
	final SignUp owner;

    SignUpCancelClickListener(SignUp signUp) {
        owner = signUp;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
