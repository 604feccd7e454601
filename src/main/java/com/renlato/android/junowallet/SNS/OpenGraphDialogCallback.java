/*
 * Share dialog callback that reports the outcome to the controller's listener. For errors and
 * completions alike, it always resets the controller's action type to NONE and its pending flag to
 * false.
 */
package com.renlato.android.junowallet.SNS;

import android.os.Bundle;

import com.facebook.widget.FacebookDialog;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.localization.Localizer;

class OpenGraphDialogCallback implements FacebookDialog.Callback {

    final FacebookOpenGraphController controller;

    OpenGraphDialogCallback(final FacebookOpenGraphController controller) {

        this.controller = controller;
    }

    @Override
    public void onError(final FacebookDialog.PendingCall pendingCall, final Exception error, final Bundle data) {

        // Appending an empty string turns a null localized message into the text null instead of
        // passing null on.
        controller.listener.showError(error.getLocalizedMessage()+"");
        controller.actionType = FacebookOpenGraphController.FacebookAction.NONE;
        controller.pendingActionStatus = false;
    }

    @Override
    public void onComplete(final FacebookDialog.PendingCall pendingCall, final Bundle data) {

        // If the dialog did not report completion, no message is shown, but the reset below still
        // runs.
        if (FacebookDialog.getNativeDialogDidComplete(data)) {

            // A cancel gesture counts as an error. Any other gesture is a success, worded by
            // whether an Open Graph action or a share was pending.
            if ("cancel".equals(FacebookDialog.getNativeDialogCompletionGesture(data))) {
                controller.listener.showError(controller.activity.getString(R.string.result_dialog_text_canceled));
            } else {
                if (controller.actionType == FacebookOpenGraphController.FacebookAction.POST_OPEN_GRAPH) {
                    controller.listener.showMessage(controller.activity.getString(R.string.result_fb_successful), "action");
                } else {
                    controller.listener.showMessage(Localizer.getString("post_success"), "share");
                }
            }
        }

        controller.actionType = FacebookOpenGraphController.FacebookAction.NONE;
        controller.pendingActionStatus = false;
    }
}
