/*
 * Background thread that builds the LanraNia mobile panel request URL from user, app and device
 * details and hands it to the activity's offerLoader. It reads appCode, deviceTypeId and
 * offerLoader straight from the activity, so these must be set before the thread starts.
 */
package com.renlato.android.junowallet.EarnGifts.tasks;

import android.net.Uri;
import android.os.Build;

import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;

class OffersFetchThread
  extends Thread
{
  final LanraNia activity;
  
  OffersFetchThread(LanraNia activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    StringBuilder url = new StringBuilder(Constants.getBaseUrl() + "lanrania/mobilePanel.php?deviceOs=android");
    url.append("&").append("applicationUserId").append("=").append(AppPreferences.getUserIdentifier("-1"));
    url.append("&").append("applicationKey").append("=").append(this.activity.app.appCode);
    url.append("&").append("publisherSubId").append("=").append(this.activity.app.deviceTypeId);
    url.append("&").append("format").append("=").append("json");
    // Model and OS version are URI-encoded because they can contain spaces; the user id and device
    // id are appended as they are.
    url.append("&").append("deviceModel").append("=").append(Uri.encode(Build.MODEL));
    url.append("&").append("deviceOSVersion").append("=").append(Uri.encode(Build.VERSION.RELEASE));
    String deviceId = JunoUtil.getDeviceIdOrAndroidId(this.activity);
    // When neither a device id nor an Android id is available, a default id is used; if that is
    // also null, the parameter is left out.
    if (deviceId == null) {
      deviceId = JunoUtil.getDeviceIdOrDefault();
    }
    if (deviceId != null) {
      url.append("&").append("deviceId").append("=").append(deviceId);
    }
    // Location is added only when both coordinates are known: latitude "12.5" and longitude "-3.1"
    // give location=12.5,-3.1.
    if ((JunoUtil.getLatitudeString() != null) && (JunoUtil.getLongitudeString() != null))
    {
      String location = JunoUtil.getLatitudeString() + "," + JunoUtil.getLongitudeString();
      url.append("&").append("location").append("=").append(location);
    }
    this.activity.offerLoader.load(url.toString(), true);
  }
}
