/*
 * Dialog button handler that closes the owning PassCode screen by calling its finish method when
 * pressed.
 */
package com.renlato.android.junowallet.Setting;

import android.content.DialogInterface;

class PassCodeDismissListener implements DialogInterface.OnClickListener {
	final PassCode owner;

    PassCodeDismissListener(PassCode passCode) {
        owner = passCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.finish();
    }
}
