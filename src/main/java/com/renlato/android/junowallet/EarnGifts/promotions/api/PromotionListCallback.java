/*
 * Callback with two entry points, onPromotions and onSecondaryPromotions, each receiving a result
 * code, a Ticket list and a message.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.api;

import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Ticket;
import com.renlato.android.junowallet.net.Types;

import java.util.List;

public interface PromotionListCallback {
    void onPromotions(Types.ResultCode code, List<Ticket> promotionsSet, String message);
    void onSecondaryPromotions(Types.ResultCode code, List<Ticket> promotionsSet, String message);
}
