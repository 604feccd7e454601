/*
 * Button handler for a SignUp dialog with an empty body; pressing it simply lets the dialog close.
 */
package com.renlato.android.junowallet.Setting;

import android.content.DialogInterface;

class SignUpNoOpClickListener implements DialogInterface.OnClickListener {
	final SignUp owner;

    SignUpNoOpClickListener(SignUp signUp) {
        owner = signUp;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
