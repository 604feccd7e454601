/*
 * OK handler for the login message dialog. After a successful login it starts syncDemographics on
 * the controller; after a failed one it only lets the dialog close.
 */
package com.renlato.android.junowallet.Setting;

import android.content.DialogInterface;

class LoginDialogClickListener implements DialogInterface.OnClickListener {
    private final boolean confirm;
	final LoginController owner;

    LoginDialogClickListener(LoginController loginController, boolean b) {
        owner = loginController;
        confirm = b;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (confirm) {
            owner.syncDemographics();
        }
    }
}
