// Stand-in for Urban Airship's push SDK (1.x PushPreferences), which can't be had: the push on/off switch.
package com.urbanairship.push;

public class PushPreferences {
	private boolean pushEnabled;

	public boolean isPushEnabled() {
		return pushEnabled;
	}

	public void setPushEnabled(boolean enabled) {
		pushEnabled = enabled;
	}
}
