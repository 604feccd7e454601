/*
 * Callback that receives a result code, separate active and expired Promotion lists, and a
 * message, matching the two lists parsePromotions produces.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.api;

import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Promotion;
import com.renlato.android.junowallet.net.Types;

import java.util.List;

public interface PromotionSplitCallback {
    void onPromotionsSplit(Types.ResultCode code, List<Promotion> activePromotionsSet, List<Promotion> expiredPromotionsSet, String message);
}
