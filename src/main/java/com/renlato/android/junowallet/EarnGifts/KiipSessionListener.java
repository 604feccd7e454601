/*
 * Forwards the session callbacks to the EarnGifts screen: errors go to onKiipError and results go
 * to onKiipAchievement.
 */
package com.renlato.android.junowallet.EarnGifts;

import a.a.b.a_2;
import a.a.b.f;

class KiipSessionListener implements a_2.a_3 {

	final EarnGifts earnGifts;

	KiipSessionListener(final EarnGifts earnGifts) {

		this.earnGifts = earnGifts;
	}

	@Override
	public void a(final a_2 kp, final Exception ex) {

		this.earnGifts.onKiipError(ex);
	}

	@Override
	public void a(final a_2 kp, final f ka) {

		this.earnGifts.onKiipAchievement(ka);
	}
}
