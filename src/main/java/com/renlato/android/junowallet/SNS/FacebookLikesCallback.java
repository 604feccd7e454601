/*
 * Request callback that passes a graph request's data property to the controller's shared callback
 * as a string under the key data, or reports false with an empty Bundle on error. It then calls
 * sendNextStatus, which moves the post queue along.
 */
package com.renlato.android.junowallet.SNS;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.renlato.android.junowallet.Util.JunoUtil;

/**
 * Reports the user's likes for the requested page in the result Bundle.
 */
class FacebookLikesCallback implements Request.Callback {

    @Override
    public void onCompleted(Response response) {


        JunoUtil.logDebugNoOp("FB checkLikes Response: " + response.toString());

        if (FacebookController.callback != null) {

            Bundle result = new Bundle();
            FacebookRequestError error = response.getError();

            if (error != null) {

                Log.v("juno", "Facebook error(" + error.getErrorCode() + "): " + error.getErrorMessage());
                FacebookController.callback.onUpdate(false, result);

            } else {
                // The graph object is read only when there is no error, and the whole data value
                // is turned into one string.
                result.putString("data", response.getGraphObject().getProperty("data").toString());
                FacebookController.callback.onUpdate(true, result);
            }
        }

        FacebookController.sendNextStatus();
    }
}
