/*
 * Dismisses the dialog when any of its buttons is clicked.
 */
package com.lanrania.sdk.android.cache;

import android.content.DialogInterface;

class DialogDismissListener
  implements DialogInterface.OnClickListener
{
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
