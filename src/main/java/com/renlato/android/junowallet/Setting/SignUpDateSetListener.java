package com.renlato.android.junowallet.Setting;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class SignUpDateSetListener implements DatePickerDialog.OnDateSetListener {
	final SignUp owner;

    SignUpDateSetListener(SignUp signUp) {
        owner = signUp;
    }

    // the callback received when the user "sets" the date in the dialog
    @Override
    public void onDateSet(DatePicker view, int year,
                          int monthOfYear, int dayOfMonth) {
        owner.setBirthdate(year, monthOfYear + 1, dayOfMonth);
    }
}
