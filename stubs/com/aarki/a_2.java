// Stand-in for the Aarki offer SDK's entry class (obfuscated name; the service can't be had): a(activity, deviceId,
// userId) registers the user, a(activity, placementId, passthrough, listener) opens the offer wall (OfferWallActivity),
// b(activity, offerId) reports an action the user took.
package com.aarki;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
	static String deviceId, userId;

	public static void a(Activity activity, String deviceId, String userId) {
		a_2.deviceId = deviceId;
		a_2.userId = userId;
	}

	public static void a(Activity activity, String placementId, Map<String, String> passthrough, Object listener) {
		activity.startActivity(new Intent(activity, OfferWallActivity.class).putExtra("placement", placementId)
				.putExtra("passthrough", new HashMap<String, String>(passthrough)));
	}

	public static void b(Activity activity, String offerId) {
		Log.i("Aarki", "action " + offerId + " of user " + userId);
	}
}
