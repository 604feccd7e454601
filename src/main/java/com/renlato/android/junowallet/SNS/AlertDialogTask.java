/*
 * Runnable that builds an info alert on the given controller activity and shows it, with a single
 * OK button that finishes that activity when pressed.
 */
package com.renlato.android.junowallet.SNS;

import android.app.AlertDialog;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.localization.Localizer;

class AlertDialogTask implements Runnable {

    final TwitterOAuthController activity;
    private final String title;
    private final String message;

    AlertDialogTask(final TwitterOAuthController activity, final String title, String message) {

        this.activity = activity;
        this.title    = title;
        this.message  = message;
    }

    @Override
    public void run() {

        final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setIcon(R.drawable.info_circle_mini)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(Localizer.getString("ok", activity), new FinishOnClickListener(this))
                .create();

        // Skips showing when the activity is finishing, because showing a dialog on a finishing
        // activity can fail with a window error.
        if (alertDialog != null && !activity.isFinishing()) {
            alertDialog.show();
        }
    }
}
