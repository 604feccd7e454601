/*
 * Receives the result of AccountHelper.requestAuthToken. If the bundle holds an intent, the user
 * must act first and that intent is started. Otherwise the token and account name are saved in
 * AppPreferences and the helper's AccountCallback gets the rate-video flag. Any failure is only
 * logged.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.utils;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.LogUtil;

class TokenCallback implements AccountManagerCallback<Bundle> {

    final AccountHelper helper;
    private final Activity activity;
    private final boolean rateVideo;

    TokenCallback(AccountHelper helper, Activity activity, boolean isRateVideo) {
        this.helper = helper;
        this.activity = activity;
        this.rateVideo = isRateVideo;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> result) {
        try {
            // AccountManager calls this once the request is done, so getResult returns at once; it
            // throws if the request was cancelled or failed, which the catch turns into a log
            // line.
            Bundle bundle = result.getResult();

            Intent launch = (Intent) bundle.get(AccountManager.KEY_INTENT);
            if (launch != null) {
                activity.startActivity(launch);
            } else {
                // Saved before onResult is called, so the callback can read the new token and
                // account name.
                AppPreferences.setYoutubeAuthToken(bundle.getString(AccountManager.KEY_AUTHTOKEN));
                AppPreferences.setYoutubeAccountName(bundle.getString(AccountManager.KEY_ACCOUNT_NAME));
                helper.dialog.onResult(rateVideo);
            }
        } catch (Exception e) {
            // Appending an empty string turns a null message into the text null.
            LogUtil.error(helper.tag, e.getMessage() + "");
        }
    }

}
