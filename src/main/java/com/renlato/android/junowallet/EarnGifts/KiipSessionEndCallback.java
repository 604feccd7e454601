/*
 * Callback for ending the session: a failure is logged under a fixed tag, with the exception
 * message when there is one, and a result needs no action.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.util.Log;

import a.a.b.a_2;
import a.a.b.f;

class KiipSessionEndCallback implements a_2.a_3 {

	final EarnGifts earnGifts;

	KiipSessionEndCallback(final EarnGifts earnGifts) {

		this.earnGifts = earnGifts;
	}

	@Override
	public void a(final a_2 source, final Exception exception) {

		// Checked so that a missing message is not printed as null.
		if (exception.getMessage() != null) {
			Log.e("kiip_fragment_tag", "Failed to end session : " + exception.getMessage());
		} else {
			Log.e("kiip_fragment_tag", "Failed to end session");
		}
	}

	@Override
	public void a(final a_2 source, final f result) {
		// nothing to do once the session has ended
	}

}
