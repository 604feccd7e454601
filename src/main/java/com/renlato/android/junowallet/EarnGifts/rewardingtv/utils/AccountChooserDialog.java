/*
 * Shows a single-choice list of account names taken from the fragment arguments and reports the
 * result to the hosting activity. The list, the chosen index and the rate-video flag live in
 * package-visible fields that separate listeners share. SingleChoiceListener updates selectedIndex
 * on each tap, PositiveClickListener reads it together with the accounts and the flag, and
 * NegativeClickListener reports cancel.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.DialogListener;

public class AccountChooserDialog extends DialogFragment {

    /**
     * Set in onAttach, so the click listeners can use it once the dialog is shown.
     */
    DialogListener listener;

    /**
     * Starts at 0 to match the row preselected in onCreateDialog, so OK without a tap picks the
     * first account.
     */
    int selectedIndex = 0;
    String[] accounts = null;
    boolean rateVideo = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement DialogListener; otherwise attaching fails with a
            // ClassCastException.
            listener = (DialogListener) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        accounts = getArguments().getStringArray("accounts_List");
        rateVideo = getArguments().getBoolean("isRateVideo", false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.choose_Account_Txt);
        builder.setSingleChoiceItems(accounts, 0, new SingleChoiceListener(AccountChooserDialog.this));
        builder.setPositiveButton(R.string.dialog_OK, new PositiveClickListener(AccountChooserDialog.this));
        builder.setNegativeButton(R.string.dialog_cancel, new NegativeClickListener(AccountChooserDialog.this));

        // Create the AlertDialog object and return it
        return builder.create();
    }

}
