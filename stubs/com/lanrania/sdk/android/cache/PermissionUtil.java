// Stand-in for the LanraNia ad SDK's permission helper, which can't be had.
package com.lanrania.sdk.android.cache;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {

    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String ACCESS_WIFI_STATE = "android.permission.ACCESS_WIFI_STATE";

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
