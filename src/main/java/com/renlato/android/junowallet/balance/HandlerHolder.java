/*
 * Holds a WebLoader and a Handler; new Handler() binds to the constructing thread's Looper.
 */
package com.renlato.android.junowallet.balance;

import android.content.Context;
import android.os.Handler;

class HandlerHolder {
    private Handler handler;
    private WebLoader refresher;

    HandlerHolder(Context context, WebLoader refresher_) {
        refresher = refresher_;
        handler = new Handler();
    }
}
