// Stand-in for the SponsorPay offer wall screen (the service can't be had): names the session it was opened for.
package com.sponsorpay.publisher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sponsorpay.SponsorPay;

public class OfferWallActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("SponsorPay offer wall\napp " + SponsorPay.appId + ", user " + SponsorPay.userId);
		setContentView(text);
	}
}
