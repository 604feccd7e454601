package com.renlato.android.junowallet.EarnGifts.tasks;

import android.content.DialogInterface;

class FinishClickListener
  implements DialogInterface.OnClickListener
{
  final RadiumOne activity;
  
  FinishClickListener(RadiumOne paramRadiumOne)
  {
    this.activity = paramRadiumOne;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Closes the whole RadiumOne screen, not just the dialog.
    this.activity.finish();
  }
}
