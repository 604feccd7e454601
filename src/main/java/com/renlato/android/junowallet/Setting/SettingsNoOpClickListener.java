/*
 * Button handler for a Settings dialog that does nothing itself, so a press just closes the
 * dialog.
 */
package com.renlato.android.junowallet.Setting;

import android.content.DialogInterface;

class SettingsNoOpClickListener implements DialogInterface.OnClickListener {
	final Settings owner;

    SettingsNoOpClickListener(Settings settings) {
        owner = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
