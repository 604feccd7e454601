/*
 * Dialog button listener that finishes the RadiumOne activity it holds, without cancelling the
 * dialog first as CancelFinishClickListener does.
 */
package com.renlato.android.junowallet.EarnGifts.tasks;

import android.content.DialogInterface;

class FinishClickListener
  implements DialogInterface.OnClickListener
{
  final RadiumOne activity;
  
  FinishClickListener(RadiumOne activity)
  {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
