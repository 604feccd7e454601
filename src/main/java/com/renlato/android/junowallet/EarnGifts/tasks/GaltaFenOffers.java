/*
 * Sets up and opens the GaltaFen offer wall for the current user as soon as it is constructed, and
 * then receives the SDK's events as its listener. The constructor checks the app secret and
 * production key held by JunoWalletApp, points the SDK's static config URLs at the server's
 * galtafen/ pages, and then builds, starts and shows the agent, in that order. A setup failure is
 * logged and reported rather than thrown. Closing the wall stops the agent, while errors and
 * received points are only logged.
 */
package com.renlato.android.junowallet.EarnGifts.tasks;

import android.app.Activity;

import com.crashreport.core.ErrorLogger;
import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.LogUtil;
import com.galtafen.sdk.GaltaFenAgent;
import com.galtafen.sdk.GaltaFenConfig;
import com.galtafen.sdk.GaltaFenEventListener;

import org.json.JSONObject;

public class GaltaFenOffers
  extends GaltaFenEventListener
{
  private Activity activity;
  private String userId;
  private JunoWalletApp app;
  private GaltaFenAgent agent;
  private final String logTag = getClass().getSimpleName();
  
  public GaltaFenOffers(Activity activity)
  {
    this.activity = activity;
    // A user without a stored identifier is sent to the SDK as "-1".
    this.userId = AppPreferences.getUserIdentifier("-1");
    this.app = ((JunoWalletApp)this.activity.getApplication());
    try
    {
      if (this.activity == null)
      {
        this.activity = activity;
        throw new NullPointerException("Activity is Null");
      }
      // A null or zero-length secret counts as missing, and throwing here jumps to the catch, so
      // no agent is built.
      if ((this.app.getAppSecret() == null) || ((this.app.getAppSecret() != null) && (this.app.getAppSecret().length() == 0))) {
        throw new NullPointerException("GaltaFen APP ID is Null");
      }
      if ((this.app.getProductionKey() == null) || ((this.app.getProductionKey() != null) && (this.app.getProductionKey().length() == 0))) {
        throw new NullPointerException("GaltaFen APP KEY is Null");
      }
      // The SDK's config, offer and points pages are the galtafen/ pages of the server setting.
      String server = Constants.getBaseUrl() + "galtafen/";
      GaltaFenConfig.CONFIG_URL = server + "config?app_id=%s&client_id=%s&uuid=%s&sdk=%s&UA=2";
      GaltaFenConfig.fromJson(new JSONObject().put("GET_POINTS_URL", server + "GetPointsApi")
        .put("OFFERS_URL_PREFIX", server + "show?").put("BASE_URL", server));
      this.agent = new GaltaFenAgent(this.activity, this.app.getAppSecret(), this.app.getProductionKey(), this.userId, null, this);
      this.agent.setVerbose(true);
      // Custom parameter string handed unchanged to the GaltaFen agent.
      this.agent.setCustomParams("decp=2");
      this.agent.start();
      this.agent.showOffers();
    }
    catch (Exception e)
    {
      // Any setup failure, including the checks above, is logged and passed to ErrorLogger instead
      // of reaching the caller.
      LogUtil.debug(this.logTag, "" + e.getMessage());
      ErrorLogger.logException(e);
    }
  }
  
  public boolean onError(GaltaFenEventListener.Error error)
  {
    LogUtil.error(this.logTag, error.toString());
    return false;
  }
  
  public void onCloseOffers()
  {
    // The agent is null when setup failed before it was built, so there is then nothing to stop.
    if (this.agent != null) {
      this.agent.stop();
    }
  }
  
  public void onReceivePoints(String points)
  {
    LogUtil.debug(this.logTag, "Points : " + points);
  }
}
