/*
 * Error-only callback for the create-object entry of the Open Graph batch: when Facebook reports
 * an error, it closes the task's progress dialog and logs the message.
 */
package com.renlato.android.junowallet.SNS;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.renlato.android.junowallet.Util.LogUtil;

class CreateObjectCallback implements Request.Callback {

    final OpenGraphShareTask task;

    CreateObjectCallback( OpenGraphShareTask task ) {
        this.task = task;
    }

    @Override
    public void onCompleted( Response response ) {

        FacebookRequestError error = response.getError();

        // Success needs no handling here; the new object's id reaches the action through the batch
        // reference.
        if ( error != null ) {

            task.controller.dismissProgressDialog();

            LogUtil.info( task.controller.tag, error.getErrorMessage(  ));

        }

    }
}
