// Stand-in for the SponsorPay SDK's publisher class (an offer service that can't be had): the intent of its offer
// wall, here the stand-in OfferWallActivity.
package com.sponsorpay.publisher;

import android.content.Context;
import android.content.Intent;

public class SponsorPayPublisher {
	public static Intent getIntentForOfferWallActivity(Context context, Boolean shouldStayOpen) {
		return new Intent(context, OfferWallActivity.class).putExtra("shouldStayOpen", shouldStayOpen);
	}
}
