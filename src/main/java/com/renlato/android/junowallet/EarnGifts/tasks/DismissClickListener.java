/*
 * Dialog button listener with an empty click handler, so pressing the button only lets the dialog
 * close.
 */
package com.renlato.android.junowallet.EarnGifts.tasks;

import android.content.DialogInterface;

class DismissClickListener
  implements DialogInterface.OnClickListener
{
  final AarkiLauncher launcher;
  
  DismissClickListener(AarkiLauncher launcher)
  {
    this.launcher = launcher;
  }
  
  public void onClick(DialogInterface dialog, int which) {}
}
