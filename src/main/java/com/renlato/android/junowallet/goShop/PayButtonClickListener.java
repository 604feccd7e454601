/*
 * Dismisses the payment dialog, then reports 0 to its choice listener when the Juno radio button
 * is checked. Any other selection reports 1, including no selection at all, since the id is then
 * not radioJuno.
 */
package com.renlato.android.junowallet.goShop;

import android.view.View;

import com.renlato.android.junowallet.R;

class PayButtonClickListener implements View.OnClickListener {
	
	final PaymentDialog dialog;
	
	PayButtonClickListener(PaymentDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		int result = 0;
		if (dialog.paymentGroup.getCheckedRadioButtonId()  == R.id.radioJuno)
			result = 0;
		else
			result = 1;
		dialog.choiceListener.onChoice(result);
	}
}
