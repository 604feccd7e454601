/*
 * Session status handler that resumes or ends the controller's pending action. On an exception it
 * reports failure to the listener for a pending read, or to the callback with an errMsg for a
 * pending post. When the session opens it runs the profile fetch or the pending upload and resets
 * pendingAction to NONE. OPENING is only logged, and any other state counts as a failed read for
 * the listener.
 */
package com.renlato.android.junowallet.SNS;

import android.os.Bundle;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;
import com.renlato.android.junowallet.Util.JunoUtil;

class FacebookSessionStatusCallback implements Session.StatusCallback {

    @Override
    public void call(Session session, SessionState state, Exception exception) {

        if (FacebookController.debugLogging) {Log.v("juno", "FB onSessionStatusChanged");}

        if (exception != null) {
            // pendingAction is not reset on an exception, so it stays set until an opened state
            // dispatches it.
            Log.v("juno", "FB login error(" + FacebookController.pendingAction.toString() + "): exception: " + exception.getMessage());

            // The failure alert appears only when a listener exists and a read was pending.
            if (FacebookController.listener != null && FacebookController.pendingAction == FacebookController.PendingAction.READ_PROFILE) {
                FacebookController.listener.onResult2(false);
                JunoUtil.showAlertDialog(FacebookController.context, "Facebook Login Failed", "Please try again later (" + exception.getMessage() + ")");
            }
            if (FacebookController.callback != null && FacebookController.pendingAction == FacebookController.PendingAction.POST_STATUS) {
                Bundle data = new Bundle();
                data.putString("errMsg", "Facebook error (" + exception.getMessage() + ")");
                FacebookController.callback.onUpdate(false, data);
            }
            // A failed login for a post ends the upload run, so the next post is sent again.
            if (FacebookController.pendingAction == FacebookController.PendingAction.POST_STATUS) {
                FacebookController.uploading = false;
            }
        } else if (state.isOpened()) {

            if (FacebookController.debugLogging) {Log.v("juno", "FB login state: isOpened!  " + FacebookController.pendingAction.toString());}

            if (FacebookController.pendingAction == FacebookController.PendingAction.READ_PROFILE) {
                FacebookController.fetchMyProfile();
            } else if (FacebookController.pendingAction == FacebookController.PendingAction.POST_STATUS) {
                FacebookController.uploadPendingStatus();
            } else {
                Log.v("juno", "FB login: unexpected PendingAction");
            }

            // Reset after dispatch so that another opened notification does not run the action
            // twice.
            FacebookController.pendingAction = FacebookController.PendingAction.NONE;

        } else if (state.equals(SessionState.OPENING)) {
            if (FacebookController.debugLogging) {Log.v("juno", "FB login state: OPENING  " + FacebookController.pendingAction.toString());}
        } else {

            if (FacebookController.debugLogging) {
                if (state.isClosed()) {
                    Log.v("juno", "FB login state: Logged out...");
                } else {
                    Log.v("juno", "FB login state: " + state);
                }
            }

            // Closed and other non-open states matter only for a pending read. A pending post is
            // left as it is, with uploading unchanged and pendingAction not reset.
            if(FacebookController.pendingAction == FacebookController.PendingAction.READ_PROFILE) {
                if (FacebookController.listener != null) {
                    FacebookController.listener.onResult2(false);
                } else {
                    if (FacebookController.debugLogging) {
                        Log.v("juno", "FB null listener");
                    }
                }
            }
        }
    }
}
