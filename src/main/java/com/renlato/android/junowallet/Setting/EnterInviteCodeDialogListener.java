package com.renlato.android.junowallet.Setting;

import android.content.DialogInterface;

/**
 * With finishOnOk true, the click marks the invite step done and closes the activity. Otherwise it
 * reopens dialog 1000.
 */
class EnterInviteCodeDialogListener implements DialogInterface.OnClickListener {
    final EnterInviteCode activity;
    private final boolean finishOnOk;

    EnterInviteCodeDialogListener(EnterInviteCode activity, boolean finishOnOk) {
        this.activity = activity;
        this.finishOnOk = finishOnOk;
    }

    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog The dialog that received the click.
     * @param which  The button that was clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (finishOnOk) {
            activity.app.inviteCodeDone = true;
            activity.finish();
        } else if(!activity.isFinishing()){
            activity.showDialog(1000);
        }
    }
}
