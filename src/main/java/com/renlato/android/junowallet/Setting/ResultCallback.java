/*
 * Callback contract that reports only whether an operation succeeded, as a boolean.
 */
package com.renlato.android.junowallet.Setting;

public interface ResultCallback {
    void onResult2(boolean success);
}
