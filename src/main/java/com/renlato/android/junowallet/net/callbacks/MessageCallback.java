/*
 * Receives a single text message through one onMessage call.
 */
package com.renlato.android.junowallet.net.callbacks;

public interface MessageCallback {
    void onMessage(String message);
}
