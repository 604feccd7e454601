/*
 * Carries SDK settings between components as a Parcelable. writeToParcel and readFromParcel have
 * to keep the same order: three booleans, then three strings, then four ints. Adding a field means
 * adding it at the same position in both methods, or every later field is read wrongly. The Parcel
 * constructor fills a new instance by calling readFromParcel. The secure flag and appKey have
 * setters but no getters, yet both travel through the parcel.
 */
package com.lanrania.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Config implements Parcelable {

	private boolean enabled;
	private boolean testMode;
	private boolean secure;
	private String appKey;
	private String userId;
	private int pollInterval;
	private String deviceId;
	private int retryCount;
	private int timeout;
	private int maxItems;

	public Config() {
	}

	/**
	 * The parcel must be positioned at the start of data written by writeToParcel.
	 */
	public Config(Parcel in) {
		readFromParcel(in);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getPollInterval() {
		return pollInterval;
	}

	public void setPollInterval(int pollInterval) {
		this.pollInterval = pollInterval;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public int describeContents() {
		// 0 says the parcelled data holds no file descriptors.
		return 0;
	}

	public int getMaxItems() {
		return maxItems;
	}

	public void setMaxItems(int maxItems) {
		this.maxItems = maxItems;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Booleans are written as 0 for true, 1 for false
		dest.writeInt(enabled ? 0 : 1);
		dest.writeInt(testMode ? 0 : 1);
		dest.writeInt(secure ? 0 : 1);
		// Null strings are carried through, and readString returns null for them.
		dest.writeString(appKey);
		dest.writeString(userId);
		dest.writeString(deviceId);
		// The ints are written after the strings, in an order that differs from the field
		// declarations, and readFromParcel follows this order.
		dest.writeInt(pollInterval);
		dest.writeInt(retryCount);
		dest.writeInt(timeout);
		dest.writeInt(maxItems);
	}

	public void readFromParcel(Parcel in) {
		// Any value other than 0 reads as false, so 1 or 2 both give false.
		enabled = in.readInt() == 0;
		testMode = in.readInt() == 0;
		secure = in.readInt() == 0;
		appKey = in.readString();
		userId = in.readString();
		deviceId = in.readString();
		pollInterval = in.readInt();
		retryCount = in.readInt();
		timeout = in.readInt();
		maxItems = in.readInt();
	}


	/**
	 * Android finds the creator of a Parcelable through this static field named CREATOR.
	 */
	public static final Parcelable.Creator<Config> CREATOR = new ConfigCreator();

}
