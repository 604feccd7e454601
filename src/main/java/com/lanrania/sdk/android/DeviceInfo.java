/*
 * Gathers device facts once, on first use, and keeps them in one shared instance: make, model, OS
 * name, API level, carrier name and a map of device identifiers. Identifiers that need a runtime
 * permission are added only when PermissionUtil reports it granted, so the map's contents vary by
 * device and by the permissions granted.
 */
package com.lanrania.sdk.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanrania.sdk.android.cache.PermissionUtil;

import java.util.Map;
import java.util.TreeMap;

class DeviceInfo {
    private static DeviceInfo instance = null;

    private String manufacturer;
    private String model;
    private String osName;
    private int sdkInt;
    private Map<String, String> identifiers; //list of identifiers
    private String networkOperator;

    private final String sdkVersion = "4.5";

    private DeviceInfo(Context context)
    {
        collectInfo(context);
    }

    /**
     * Lazy singleton: the context passed on the first call decides every value, and later calls
     * ignore their argument and return the same object.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    private void collectInfo(Context context) {
        this.manufacturer = Build.MANUFACTURER;
        this.model = Build.MODEL;
        this.osName = "Android";
        this.sdkInt = Build.VERSION.SDK_INT;

        // This is a key,value DS to collect multiple Ids (for instance: android id / imei / mac)
        identifiers = new TreeMap<String, String>();
        // A TreeMap iterates in key order, AndroidID, IMEI, MAC, MEID, SERIAL, skipping absent
        // keys, whatever order they were put in.
        identifiers.put("AndroidID", Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID));

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (PermissionUtil.hasPermission(context, PermissionUtil.READ_PHONE_STATE)) {
            // GSM phones store the device id under IMEI and CDMA phones under MEID; any other
            // phone type adds neither key.
            switch (telephonyManager.getPhoneType()) {
                case TelephonyManager.PHONE_TYPE_GSM:
                    identifiers.put("IMEI",telephonyManager.getDeviceId());
                    break;
                case TelephonyManager.PHONE_TYPE_CDMA:
                    identifiers.put("MEID",telephonyManager.getDeviceId());
                    break;
            }
        }

        // get the mac address
        if (PermissionUtil.hasPermission(context, PermissionUtil.ACCESS_WIFI_STATE)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.getConnectionInfo() != null) {
                identifiers.put("MAC",wifiManager.getConnectionInfo().getMacAddress());
            }
        }

        // Read without any permission check, unlike the identifiers above.
        this.networkOperator = telephonyManager.getNetworkOperatorName();

        addSerial();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void addSerial() {
        // Build.SERIAL exists from API 9 on; below that no SERIAL key is added.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            identifiers.put("SERIAL",Build.SERIAL);
        }
    }

    public String getManufacturer(){
        return this.manufacturer;
    }

    public String getModel(){
        return this.model;
    }

    public String getOsName(){
        return this.osName;
    }

    public int getSdkInt(){
        return this.sdkInt;
    }

    /**
     * Returns the internal map itself, so changes made by one caller show up for every later
     * caller.
     */
    public Map<String, String> getIdentifiers(){
        return this.identifiers;
    }

    public String getNetworkOperator(){
        return this.networkOperator;
    }

    public String getVersion(){
        return this.sdkVersion;
    }
}
