/*
 * Dialog button listener that cancels the dialog and then finishes the RadiumOne activity it was
 * built with.
 */
package com.renlato.android.junowallet.EarnGifts.tasks;

import android.content.DialogInterface;

class CancelFinishClickListener
  implements DialogInterface.OnClickListener
{
  final RadiumOne activity;
  
  CancelFinishClickListener(RadiumOne activity)
  {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
    this.activity.finish();
  }
}
