/*
 * Click handler for the cancel button on DownloadQueue's progress dialog; it calls the queue's
 * cancel, which stops the request thread and reports the current item.
 */
package com.renlato.android.junowallet.net;

import android.content.DialogInterface;

class LoaderCancelListener implements DialogInterface.OnClickListener {
    final DownloadQueue queue;

    LoaderCancelListener(DownloadQueue queue) {

        this.queue = queue;
    }

    public void onClick(DialogInterface dialog, int which) {

        this.queue.cancel();
    }
}
