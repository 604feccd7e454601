/*
 * Callback that delivers a result code, a single Ticket and a message text to its caller.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.api;

import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Ticket;
import com.renlato.android.junowallet.net.Types;

public interface PromotionCallback {
    void onPromotion(Types.ResultCode code, Ticket promotion,  String message);
}
