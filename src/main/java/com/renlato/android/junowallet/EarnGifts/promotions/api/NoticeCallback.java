/*
 * Callback that receives a result code and a message text, with the same signature as
 * MessageCallback.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.api;

import com.renlato.android.junowallet.net.Types;

public interface NoticeCallback {
    void onResult(Types.ResultCode code, String message);
}
