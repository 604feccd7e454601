/*
 * Completion handler for a feed post. It reports success, or failure with an errMsg built from the
 * error code and message, to the controller's callback, then sends the next queued post.
 */
package com.renlato.android.junowallet.SNS;

import android.os.Bundle;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

class FacebookStatusUploadCallback implements Request.Callback {

    @Override
    public void onCompleted(Response response) {

        if (FacebookController.callback != null) {

            Bundle result = new Bundle();
            FacebookRequestError error = response.getError();

            if (error != null) {
                try {
                    result.putString("errMsg", "Facebook error(" + error.getErrorCode() + "): " + error.getErrorMessage());
                } catch (Exception e) {
                    // The fallback text keeps errMsg set even if building the detailed message
                    // throws.
                    result.putString("errMsg", "Facebook error");
                    com.b.a.d.a(e);
                }
                FacebookController.callback.onUpdate(false, result);

            } else {
                FacebookController.callback.onUpdate(true, result);
            }
        }

        // Called even when there is no callback, so the queue keeps draining.
        FacebookController.sendNextStatus();
    }
}
