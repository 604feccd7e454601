/*
 * Callback contract for offer loading. One call delivers a page of offers with the page count and
 * current page; the other delivers a tracking URL builder; each also carries a result code and
 * message.
 */
package com.renlato.android.junowallet.EarnGifts.hasoffers;

import com.renlato.android.junowallet.homescreenoffers.OfferEventListener;
import com.renlato.android.junowallet.net.Types;

import java.util.List;

public interface HasOffersListener extends OfferEventListener {
	public void onOffersResult(Types.ResultCode status, String msg, List<HasOffersOffer> offers, int pageCount, int current);
	public void onUrlResult(Types.ResultCode status, String str, OfferTrackingUrlBuilder url);
}
