package com.renlato.android.junowallet.EarnGifts.tasks;

import android.content.DialogInterface;

class CancelFinishClickListener
  implements DialogInterface.OnClickListener
{
  final RadiumOne activity;
  
  CancelFinishClickListener(RadiumOne paramRadiumOne)
  {
    this.activity = paramRadiumOne;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Cancels the dialog first, then finishes the activity, unlike FinishClickListener.
    paramDialogInterface.cancel();
    this.activity.finish();
  }
}
