/*
 * Captures the app's package and version, build details and the Android ID once, at construction,
 * into final strings. toString renders them as newline-separated key=value lines.
 */
package com.elrario.sdk.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.elrario.sdk.audio.AudioUtils;

public final class DeviceInfo {

	public final String appVersion;
	public final String appPackage;
	/**
	 * Joins the os.version system property with the incremental build number, as
	 * "kernel(incremental)".
	 */
	public final String osVersion = System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";

	/**
	 * Concatenation with "" turns the values into strings.
	 */
	public final String sdkVersion = "" + Build.VERSION.SDK_INT;
	public final String device = "" + Build.DEVICE;
	public final String model = "" + Build.MODEL;
	public final String product = "" + Build.PRODUCT;
	public final String deviceId;

	public DeviceInfo(Context context) {
		appPackage = context.getPackageName();
		String dappVersion = "unknown";
		try
		{
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// If the lookup throws, appVersion stays "unknown".
			dappVersion = pinfo.versionName;
		}
		catch (Throwable t)
		{
			// Discard
		}
		appVersion = dappVersion;
		// "VOID" remains only when the lookup throws. A null result from Settings is stored as
		// null.
		String did = "VOID";
		try {
			final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			did = id;
		} catch (Exception e) {
			AudioUtils.logError(this, "", e);
		}
		deviceId = did;
	}

	@Override
	public String toString() {
		// Output has the form "os_version=...", then "\nos_api_level=..." and the rest, in a fixed
		// order.
		StringBuilder buffer = new StringBuilder();
		buffer.append("os_version=").append(osVersion);
		buffer.append("\nos_api_level=").append(sdkVersion);
		buffer.append("\nbuild_device=").append(device);
		buffer.append("\nbuild_model=").append(model);
		buffer.append("\nbuild_product=").append(product);
		buffer.append("\napp_package=").append(appPackage);
		buffer.append("\napp_version=").append(appVersion);
		buffer.append("\ndevice_id=").append(deviceId);
		return buffer.toString();
	}
}
