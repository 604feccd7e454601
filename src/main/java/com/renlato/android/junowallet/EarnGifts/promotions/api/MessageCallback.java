/*
 * Callback that receives a result code and a message text.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.api;

import com.renlato.android.junowallet.net.Types;

public interface MessageCallback {
    void onResult(Types.ResultCode code, String message);
}
