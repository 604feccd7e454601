// Stand-in for the SponsorPay SDK's entry class (an offer service that can't be had): start keeps the app id, user
// id and security token of the session that the offer wall stand-in shows.
package com.sponsorpay;

import android.app.Activity;

public class SponsorPay {
	public static String appId, userId, securityToken;

	public static void start(String appId, String userId, String securityToken, Activity activity) {
		SponsorPay.appId = appId;
		SponsorPay.userId = userId;
		SponsorPay.securityToken = securityToken;
	}
}
