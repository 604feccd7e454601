/*
 * Logs the user out when confirmed: it wipes all preferences and the rewards user data, opens
 * Login, stops the daily check-in service and finishes Settings.
 */
package com.renlato.android.junowallet.Setting;

import android.content.DialogInterface;
import android.content.Intent;

import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.SnapRewardsPrefs;
import com.renlato.android.junowallet.EarnGifts.dailycheckin.DailyChekinService;
import com.renlato.android.junowallet.Util.AppPreferences;

class SettingsLogoutClickListener implements DialogInterface.OnClickListener {
	final Settings owner;

    SettingsLogoutClickListener(Settings settings) {
        owner = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stored data is wiped before Login is started, so Login opens with the old user's data
        // already gone.
        AppPreferences.resetAll();
        SnapRewardsPrefs.clearUserData(owner);
        Intent signIn = new Intent(owner, Login.class);
        // If Login is already in the task, the activities above it are closed instead of stacking
        // another copy on top.
        signIn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.startActivity(signIn);
        owner.stopService(new Intent(owner, DailyChekinService.class));
        owner.finish();
    }
}
