/*
 * Opens the SponsorPay offer wall from its constructor when a positive SponsorPay credit rate is
 * stored, first showing a toast with the token's value. With no positive rate it shows an
 * informational dialog instead. The context must be an Activity, because the wall is started with
 * startActivityForResult and request code 444.
 */
package com.renlato.android.junowallet.EarnGifts.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

public class SponsorPayLauncher
{
  private Context context;
  private int tokenValue;
  private String userId;
  
  public SponsorPayLauncher(Context context)
  {
    this.context = context;
    this.tokenValue = AppPreferences.getSponsorPayCredit(0);
    this.userId = AppPreferences.getUserIdentifier("-1");
    // A stored credit of zero or less, including the default used when none is saved, means the
    // service is shown as unavailable.
    if (this.tokenValue > 0)
    {
      showTokenRate();
      openSponsorPayOffers();
      return;
    }
    String str = Localizer.getString("no_service_now", this.context);
    new AlertDialog.Builder(this.context)
      .setIcon(R.drawable.info_circle_mini)
      .setTitle("")
      .setMessage(str)
      .setPositiveButton(Localizer.getString("ok", this.context), new IgnoreClickListener(this)).create().show();
  }
  
  private void openSponsorPayOffers()
  {
    if (this.tokenValue > 0)
    {
      JunoWalletApp app = (JunoWalletApp)this.context.getApplicationContext();
      // SponsorPay is started with the app id and security token held by JunoWalletApp before the
      // offer-wall intent is requested.
      com.sponsorpay.SponsorPay.start(app.sponsorPayAppId, this.userId, app.sponsorPaySecurityToken, (Activity)this.context);
      Intent intent = com.sponsorpay.publisher.SponsorPayPublisher.getIntentForOfferWallActivity(this.context, Boolean.valueOf(true));
      ((Activity)this.context).startActivityForResult(intent, 444);
    }
  }
  
  private void showTokenRate()
  {
    // Builds text of the form "1 token = value junocredits", using the localized words for token
    // and credits and the stored rate passed through formatIntCentsWithDollar.
    String str =  String.format("1 %s = %s %s", new Object[] { Localizer.getString("token", this.context), JunoUtil.formatIntCentsWithDollar(this.tokenValue), Localizer.getString("junocredits", this.context) });
    JunoUtil.showToastMessage(this.context, Localizer.getString("token_value", this.context), str);
  }
}
