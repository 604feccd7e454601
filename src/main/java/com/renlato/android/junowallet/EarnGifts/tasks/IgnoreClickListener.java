/*
 * OK-button listener for the SponsorPay notice dialog whose click does nothing, so pressing the
 * button only closes the dialog.
 */
package com.renlato.android.junowallet.EarnGifts.tasks;

import android.content.DialogInterface;

class IgnoreClickListener
  implements DialogInterface.OnClickListener
{
  final SponsorPayLauncher launcher;
  
  IgnoreClickListener(SponsorPayLauncher launcher)
  {
    this.launcher = launcher;
  }
  
  public void onClick(DialogInterface dialog, int which) {}
}
