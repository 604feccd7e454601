// Stand-in for an outside crash-reporting SDK that can't be had: logs only.
package com.crashreport.core;

import android.util.Log;

public class ErrorLogger {
	private static final String TAG = "ErrorLogger";

	public static void logException(Throwable t) {
		Log.e(TAG, "caught exception", t);
	}

	public static void log(Throwable t) {
		Log.e(TAG, "caught exception", t);
	}
}
