package com.renlato.android.junowallet.connect;

import android.content.DialogInterface;

/**
 * OK on the accept/reject result closes ShowMessage with 7006, so UsersMessages drops the
 * invitation.
 */
class DismissResultListener implements DialogInterface.OnClickListener {
	final ShowMessage showMessage;

	DismissResultListener(ShowMessage showMessage) {
		this.showMessage = showMessage;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		showMessage.setResult(7006);
		showMessage.finish();
	}
}
