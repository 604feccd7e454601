/*
 * After a 300 ms pause off the UI thread, opens PassCode for a result. With a pass code already
 * enabled it sends reqType 3 under request code 9876; otherwise it sends reqType 0 under request
 * code 0, so Settings can tell the two results apart. An interrupt is logged and the screen still
 * opens.
 */
package com.renlato.android.junowallet.Setting;

import android.content.Intent;

import com.crashreport.core.ErrorLogger;
import com.renlato.android.junowallet.Util.AppPreferences;

class SettingsPassCodeThread extends Thread {
	final Settings owner;

    SettingsPassCodeThread(Settings settings) {
        super();
        owner = settings;
    }

    @Override
    public void run() {
        int request = 0;
        try {
            sleep(300L);
        } catch (InterruptedException ex) {
            ErrorLogger.logException(ex);
        }
        boolean passcodeEnabled = AppPreferences.getPasscodeEnabled(false);
        Intent intent = new Intent(owner, PassCode.class);
        if (passcodeEnabled) {
            // verify the existing pass code and reset it
            intent.putExtra("reqType", 3);
            request = 9876;
        } else {
            // set up a new pass code
            intent.putExtra("reqType", 0);
        }

        owner.startActivityForResult(intent, request);
    }
}
