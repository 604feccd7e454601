// Stand-in for an outside crash-reporting SDK that can't be had: logs only.
package com.b.a;

import android.content.Context;
import android.util.Log;

public class d {
	private static final String TAG = "CrashReport";

	/** Start-up call with the app's context. */
	public static void a(Context context) {
		Log.i(TAG, "started for " + context.getPackageName());
	}

	/** A caught exception. */
	public static void a(Throwable t) {
		Log.e(TAG, "caught exception", t);
	}

	/** A note. */
	public static void a(String key, String value) {
		Log.w(TAG, key + ": " + value);
	}
}
