// Stand-in for the Elrario TV/music audio-matching SDK, which can't be had: its key store, here plain shared
// preferences named after the namespace (the SDK's own store is encrypted with the password; nothing is encrypted here).
package com.elrario.sdk.security;

import android.content.Context;
import android.content.SharedPreferences;

public class KeyStore {
	private final SharedPreferences prefs;

	public KeyStore(Context context, String namespace, String password, boolean create) {
		prefs = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
	}

	/** Null when nothing is stored under the key. */
	public String getValue(String key) {
		return prefs.getString(key, null);
	}

	public void setValue(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
