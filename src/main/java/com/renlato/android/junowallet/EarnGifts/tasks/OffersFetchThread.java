package com.renlato.android.junowallet.EarnGifts.tasks;

import android.net.Uri;
import android.os.Build;

import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;

/**
 * Builds the offers query URL away from the UI thread and hands it to offerLoader.
 */
class OffersFetchThread
  extends Thread
{
  final LanraNia activity;
  
  OffersFetchThread(LanraNia paramLanraNia)
  {
    this.activity = paramLanraNia;
  }
  
  public void run()
  {
    StringBuilder localStringBuilder = new StringBuilder(Constants.getBaseUrl() + "lanrania/mobilePanel.php?deviceOs=android");
    localStringBuilder.append("&").append("applicationUserId").append("=").append(AppPreferences.getUserIdentifier("-1"));
    localStringBuilder.append("&").append("applicationKey").append("=").append(this.activity.app.appCode);
    localStringBuilder.append("&").append("publisherSubId").append("=").append(this.activity.app.deviceTypeId);
    localStringBuilder.append("&").append("format").append("=").append("json");
    localStringBuilder.append("&").append("deviceModel").append("=").append(Uri.encode(Build.MODEL));
    localStringBuilder.append("&").append("deviceOSVersion").append("=").append(Uri.encode(Build.VERSION.RELEASE));
    // The device id falls back to a default, and the parameter is left out if both are null.
    String str1 = JunoUtil.getDeviceIdOrAndroidId(this.activity);
    if (str1 == null) {
      str1 = JunoUtil.getDeviceIdOrDefault();
    }
    if (str1 != null) {
      localStringBuilder.append("&").append("deviceId").append("=").append(str1);
    }
    // Location is sent only when both coordinates exist, joined as "lat,lng".
    if ((JunoUtil.getLatitudeString() != null) && (JunoUtil.getLongitudeString() != null))
    {
      String str2 = JunoUtil.getLatitudeString() + "," + JunoUtil.getLongitudeString();
      localStringBuilder.append("&").append("location").append("=").append(str2);
    }
    this.activity.offerLoader.load(localStringBuilder.toString(), true);
  }
}
