// Stand-in for the MisaVo video-ad (VPAID-style) SDK, which can't be had: its log, on the Android log under the tag MisaVo. Debug lines show
// only with debugging on (AdView.setDebug).
package com.misavo.library.log;

import android.util.Log;

public class Log2 {
	public static boolean debugging;

	public static void debug(String message) {
		if (debugging) {
			Log.d("MisaVo", message);
		}
	}

	public static void warn(String message) {
		Log.w("MisaVo", message);
	}

	public static void error(String message) {
		Log.e("MisaVo", message);
	}
}
