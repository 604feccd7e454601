/*
 * Completion handler for a Facebook WebDialog share: reports either the error message or a
 * localized success message to the controller's listener.
 */
package com.renlato.android.junowallet.SNS;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;
import com.renlato.android.junowallet.R;

class ShareDialogListener implements WebDialog.OnCompleteListener {

    final FacebookOpenGraphController controller;
    private final Activity            activity;

    ShareDialogListener( FacebookOpenGraphController controller, Activity activity ) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void onComplete( Bundle values, FacebookException error ) {

        //When it returns from Facebook dialog
        if ( error != null ) {

            // Prefixing "" turns a null message into the text "null" instead of passing null to
            // the listener.
            controller.listener.showError( "" + error.getMessage( ));

        } else {
            // The second argument tags the message as the result of a share action.
            controller.listener.showMessage( activity.getString( R.string.result_fb_successful ), "share" );
        }

    }
}
