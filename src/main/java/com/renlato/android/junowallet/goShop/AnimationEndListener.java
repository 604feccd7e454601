/*
 * Forces the card screen's body frame to redraw once an animation finishes, by finding that frame
 * through the card and invalidating it.
 */
package com.renlato.android.junowallet.goShop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.FrameLayout;

import com.renlato.android.junowallet.R;

class AnimationEndListener extends AnimatorListenerAdapter {
	
	final BuyOneCard card;

	AnimationEndListener(BuyOneCard card) {
		this.card = card;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		FrameLayout frameBody = (FrameLayout)card.findViewById(R.id.frame_body);
		frameBody.invalidate();
	}
}
