/*
 * Dialog button handler that ends the owning PassCode screen through finish as soon as the button
 * is pressed.
 */
package com.renlato.android.junowallet.Setting;

import android.content.DialogInterface;

class PassCodeFinishListener implements DialogInterface.OnClickListener {
	final PassCode owner;

    PassCodeFinishListener(PassCode passCode) {
        owner = passCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.finish();
    }
}
