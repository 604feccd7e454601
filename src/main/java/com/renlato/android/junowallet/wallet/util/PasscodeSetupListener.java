/*
 * Dialog button listener that opens the PassCode screen from the given activity with reqType 0 and
 * request code 1003. The outcome then arrives in that activity's onActivityResult.
 */
package com.renlato.android.junowallet.wallet.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.renlato.android.junowallet.Setting.PassCode;

class PasscodeSetupListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    PasscodeSetupListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Start the passcode screen in setup mode.
        Intent i = new Intent(activity, PassCode.class);
        i.putExtra("reqType", 0);
        activity.startActivityForResult(i, 1003);
    }

}
