/*
 * Error-only callback for the Open Graph action request in the share batch: on failure it closes
 * the task's progress dialog and logs Facebook's message.
 */
package com.renlato.android.junowallet.SNS;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.renlato.android.junowallet.Util.LogUtil;

class ActionCallback implements Request.Callback {

    final OpenGraphShareTask task;

    ActionCallback( OpenGraphShareTask task ) {
        this.task = task;
    }

    @Override
    public void onCompleted( Response response ) {

        FacebookRequestError error = response.getError();

        // A successful response is ignored here; the batch result is handled afterwards by
        // OpenGraphShareTask.onBatchCompleted.
        if ( error != null ) {

            task.controller.dismissProgressDialog();

            LogUtil.info( task.controller.tag, error.getErrorMessage(  ));

        }

    }
}
