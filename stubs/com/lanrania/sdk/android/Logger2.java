// Stand-in for the LanraNia ad SDK's logger, which can't be had: debug log lines.
package com.lanrania.sdk.android;

import android.util.Log;

public class Logger2 {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
