package com.renlato.android.junowallet;

import com.renlato.android.junowallet.Util.AppPreferences;

import org.junit.Before;

import walletserver.WalletServer;

/** A user registered on the server stand-in and signed in on the device, as Login leaves it. */
public abstract class SignedInTestBase extends ServerTestBase {
    protected WalletServer.Account account;

    @Before
    public void signIn() {
        account = server.register("user" + System.nanoTime() + "@mail.example", "pw");
        AppPreferences.setAiSignedIn(true);
        AppPreferences.setUserIdStr(account.userId);
        AppPreferences.setAiJwAccessKey(account.accessKey);
        AppPreferences.setAiJwAccessSecret(account.secret);
    }
}
