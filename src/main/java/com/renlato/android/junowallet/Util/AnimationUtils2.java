package com.renlato.android.junowallet.Util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Animations built in code: the daily check-in fades and the slide of a panel in or out at the bottom.
 */
public class AnimationUtils2
{
	/** Fades a view in. */
	public static Animation createFadeAnimation()
	{
		Animation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(500);
		return animation;
	}

	/** Fades a view out and back in, so it ends shown with its new content. */
	public static Animation createAnimation()
	{
		Animation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(500);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		return animation;
	}

	public static void slideIn(View view)
	{
		slide(view, 1f, 0f);
	}

	public static void slideOut(View view)
	{
		slide(view, 0f, 1f);
	}

	private static void slide(View view, float fromY, float toY)
	{
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(300);
		view.startAnimation(animation);
	}
}
