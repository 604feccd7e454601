/*
 * Watches the passcode field and hands its text to DelayedPostThread once it holds four
 * characters.
 */
package com.renlato.android.junowallet.Setting;

import android.text.Editable;
import android.text.TextWatcher;

class PassCodeWatcher implements TextWatcher {
	final PassCode passCode;

    PassCodeWatcher(PassCode passCode) {
        this.passCode = passCode;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // the code is taken half a second after its 4th digit
        if (s.length() == 4) {
            // Fires each time the length becomes four, including after deleting a fifth character,
            // which starts another thread.
            new DelayedPostThread(this, s.toString()).start();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
