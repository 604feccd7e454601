/*
 * Builds the controller's spinner dialog with the localized loading text and shows it;
 * showProgress runs this on the UI thread. The new dialog is stored in the controller's
 * progressDialog so hideProgress can dismiss it, and touches outside it do not cancel it.
 */
package com.renlato.android.junowallet.Setting;

import android.app.ProgressDialog;

import com.renlato.android.junowallet.Util.localization.Localizer;

class LoginProgressRunnable implements Runnable {
	final LoginController owner;

    LoginProgressRunnable(LoginController loginController) {
        owner = loginController;
    }

    @Override
    public void run() {
        owner.progressDialog = new ProgressDialog(owner.context);
        owner.progressDialog.setMessage(Localizer.getString("loading", owner.context));
        owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        owner.progressDialog.setCanceledOnTouchOutside(false);
        owner.progressDialog.show();
    }
}
