package com.renlato.android.junowallet.Setting;

import android.content.DialogInterface;

/**
 * Dialog button handler that submits the sign-up form on any button, since which is ignored.
 */
class SignUpResultListener implements DialogInterface.OnClickListener {
    final SignUp signUp;

    SignUpResultListener(SignUp signUp) {
        this.signUp = signUp;
    }

    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog The dialog that received the click.
     * @param which  The button that was clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        signUp.submitForm();
    }
}
