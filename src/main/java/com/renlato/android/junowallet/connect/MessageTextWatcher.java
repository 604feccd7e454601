/*
 * Refreshes the SendMessage remaining-characters counter after every edit.
 */
package com.renlato.android.junowallet.connect;

import android.text.Editable;
import android.text.TextWatcher;

import com.renlato.android.junowallet.Util.JunoUtil;

/**
 * Keeps the counter showing how many of the 140 characters are left.
 */
class MessageTextWatcher implements TextWatcher {
	final SendMessage sendMessage;

	MessageTextWatcher(SendMessage sendMessage) {
		this.sendMessage = sendMessage;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Counts from messageInput rather than s; with a maximum of 140 and 25 characters typed it
		// shows 115, and the difference goes negative if the text is longer than the maximum.
		sendMessage.msgLengthView.setText(JunoUtil.formatIntPlain(sendMessage.maxMessageLength - sendMessage.messageInput.length()));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
