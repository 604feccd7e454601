/*
 * Wraps AccountManager for Google accounts: it lists account names, requests a YouTube OAuth2
 * token, and checks that the saved account still exists on the device. Token requests finish
 * asynchronously in TokenCallback, which saves the token and account name in AppPreferences and
 * then calls the AccountCallback held here.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.renlato.android.junowallet.Util.AppPreferences;

public class AccountHelper {

    /**
     * Also used as the log tag by TokenCallback.
     */
    final String tag = getClass().getSimpleName();

    public interface AccountCallback {

        void onResult(boolean isRateVideo);
    }

    /**
     * Gets onResult once TokenCallback has saved a token.
     */
    AccountCallback dialog;

    public AccountHelper(AccountCallback dialog) {
        this.dialog = dialog;
    }

    /**
     * Returns an empty array when the device has no Google accounts.
     */
    public String[] getAccountNames(Context context) {
        AccountManager mAccountManager = AccountManager.get(context);
        Account[] accounts = mAccountManager.getAccountsByType("com.google");
        String[] names = new String[accounts.length];

        for (int i = 0; i < names.length; i++) {
            names[i] = accounts[i].name;
        }

        return names;
    }

    /**
     * The result arrives later in TokenCallback; isRateVideo is passed through unchanged to
     * AccountCallback.onResult.
     */
    public void requestAuthToken(Activity context, String accountName, boolean isRateVideo) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = new Account(accountName, "com.google");

        String scope = "oauth2:https://www.googleapis.com/auth/youtube";
        accountManager.getAuthToken(account, scope, null, context, new TokenCallback(this, context, isRateVideo), null);
    }

    /**
     * Returns true only if the saved account name equals the name of an account on the device.
     */
    public boolean validateAccount(Activity context) {
        boolean isValid = false;
        AccountManager accountManager = AccountManager.get(context);
        // Runs before the account check, so the saved token is invalidated even when this returns
        // true and a new one has to be requested.
        accountManager.invalidateAuthToken("com.google", AppPreferences.getYoutubeAuthToken());
        String currentAccount = AppPreferences.getYoutubeAccountName();
        Account[] accounts = accountManager.getAccountsByType("com.google");
        for (Account account : accounts) {
            if (account.name.equals(currentAccount)) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

}
