/*
 * Adds an offer-selection callback, carrying a result code, an id and a completion flag, to the
 * offer event listener contract.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers;

import com.renlato.android.junowallet.homescreenoffers.OfferEventListener;
import com.renlato.android.junowallet.net.Types.ResultCode;

public interface OfferClickListener extends OfferEventListener {
	void onOfferSelected(ResultCode code, String id, boolean completion);
}
