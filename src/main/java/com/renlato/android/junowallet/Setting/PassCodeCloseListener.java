/*
 * Dialog button handler that calls finish on the owning PassCode screen, whichever button it is
 * attached to.
 */
package com.renlato.android.junowallet.Setting;

import android.content.DialogInterface;

class PassCodeCloseListener implements DialogInterface.OnClickListener {
	final PassCode owner;

    PassCodeCloseListener(PassCode passCode) {
        owner = passCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.finish();
    }
}
