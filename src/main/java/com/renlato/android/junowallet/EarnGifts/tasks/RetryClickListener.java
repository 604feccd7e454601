/*
 * Retry button handler for a RadiumOne dialog that closes the dialog and reloads the impression
 * URL when the network is up, and otherwise posts a runnable that shows dialog 1 again.
 */
package com.renlato.android.junowallet.EarnGifts.tasks;

import android.content.DialogInterface;

class RetryClickListener
  implements DialogInterface.OnClickListener
{
  final RadiumOne activity;
  
  RetryClickListener(RadiumOne activity)
  {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    if (this.activity.webView != null)
    {
      dialog.cancel();
      if (this.activity.isNetworkAvailable()) {
        this.activity.webView.loadUrl(RadiumOne.buildImpressionUrl());
      } else {
        this.activity.handler.post(new ShowDialogRunnable(this));
      }
    }
  }
}
