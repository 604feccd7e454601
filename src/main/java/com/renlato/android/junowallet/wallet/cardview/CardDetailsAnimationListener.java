/*
 * Reacts to the end of a card details animation by restyling the circular button to match the face
 * that is now showing. The button's look is set only when the animation finishes, so it never
 * changes partway through.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.view.View;
import android.view.animation.Animation;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.localization.Localizer;

class CardDetailsAnimationListener implements android.view.animation.Animation.AnimationListener {
	final CardDetailsScreen cardDetailsScreen;

	CardDetailsAnimationListener(CardDetailsScreen cardDetailsScreen) {
		this.cardDetailsScreen = cardDetailsScreen;
	}

	/**
	 * Start and repeat need no handling, because only the final state decides the button's look.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// If the top view is visible, the button turns blue with the tap_to_use text. Otherwise it
		// turns orange with the localized "done" text, and the card image is also refreshed.
		if (cardDetailsScreen.topView.getVisibility() == View.VISIBLE) {
			cardDetailsScreen.circleImageButton.setText(cardDetailsScreen.getString(R.string.tap_to_use));
			cardDetailsScreen.circleImageButton.setBackgroundResource(R.drawable.circle_bg_blue);
		} else {
			cardDetailsScreen.circleImageButton.setBackgroundResource(R.drawable.circle_bg_orange);
			cardDetailsScreen.circleImageButton.setText(Localizer.getString("done", cardDetailsScreen));
			cardDetailsScreen.updateCardImage();
		}
	}
}
