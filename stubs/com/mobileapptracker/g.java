// Stand-in for the MobileAppTracker install/event tracking SDK (obfuscated class g), which can't be had: logs only.
package com.mobileapptracker;

import android.util.Log;

public class g {
	private static final g shared = new g();
	private String userId;

	/** The shared tracker. */
	public static g a() {
		return shared;
	}

	/** Sets the user id sent with later events. */
	public void e(String id) {
		userId = id;
	}

	/** Tracks the named event. */
	public void a(String event) {
		Log.i("MobileAppTracker", event + " user " + userId);
	}
}
