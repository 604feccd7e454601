/*
 * Extends OfferEventListener with a callback for a matched offer that carries its result code,
 * title and source.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.utils;

import com.renlato.android.junowallet.homescreenoffers.OfferEventListener;
import com.renlato.android.junowallet.net.Types;

public interface MatchListener extends OfferEventListener {

    void onOfferMatched(Types.ResultCode code, String title, String source);
}
