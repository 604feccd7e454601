/*
 * Runnable posted to the RadiumOne handler that shows managed dialog id 1 on the activity.
 */
package com.renlato.android.junowallet.EarnGifts.tasks;

class ShowDialogRunnable
  implements Runnable
{
  final RetryClickListener listener;
  
  ShowDialogRunnable(RetryClickListener listener)
  {
    this.listener = listener;
  }
  
  public void run()
  {
    this.listener.activity.showDialog(1);
  }
}
