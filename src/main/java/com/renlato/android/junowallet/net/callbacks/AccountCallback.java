/*
 * Receives a WalletAccount, either as an update or as a state to set.
 */
package com.renlato.android.junowallet.net.callbacks;

import com.renlato.android.junowallet.net.model.WalletAccount;

public interface AccountCallback {
    void onAccountUpdated(WalletAccount account);

    void setState(WalletAccount account);
}
