// Stand-in for Urban Airship's push SDK (1.x PushManager), which can't be had: holds the push preferences only.
package com.urbanairship.push;

public class PushManager {
	private static final PushManager shared = new PushManager();
	private final PushPreferences preferences = new PushPreferences();

	public static PushManager shared() {
		return shared;
	}

	public PushPreferences getPreferences() {
		return preferences;
	}
}
