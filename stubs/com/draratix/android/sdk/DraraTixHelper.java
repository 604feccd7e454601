// Stand-in for the DraraTix offer SDK's helper, which can't be had: the host's ids and rewards (set by the host) and
// the device checks that offer requirements ask for.
package com.draratix.android.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * A lazily created singleton that holds the ids, rewards and context set by the host; the device
 * checks read that context, so it must be set before they are called.
 */
public class DraraTixHelper {

    public static String kDraraTixSharedDirectory = Environment.getExternalStorageDirectory().getPath() + "/.draratix";
    private static DraraTixHelper instance;

    public Context context;
    public String distributorId, propertyId, deviceId, userId;
    public DraraTixReward[] rewards = new DraraTixReward[0];

    public static synchronized DraraTixHelper getInstance() {
        if (instance == null) {
            instance = new DraraTixHelper();
        }
        return instance;
    }

    public boolean isFeatureAvailable(String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    public String getGLESVersion() {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().getGlEsVersion();
    }

    public boolean isPackageInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getDistributorId() {
        return distributorId;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public DraraTixReward[] getRewards() {
        return rewards;
    }

    public Context getContext() {
        return context;
    }
}
