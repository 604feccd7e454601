/*
 * Callback through which BalanceChecker reports whether a balance check succeeded.
 */
package com.renlato.android.junowallet.balance;

public interface BalanceCallback {
    public void onResult(boolean success);
}
