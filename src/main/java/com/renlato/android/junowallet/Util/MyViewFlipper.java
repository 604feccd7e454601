package com.renlato.android.junowallet.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper for layouts (redeem_main: the steps of a redemption).
 */
public class MyViewFlipper extends ViewFlipper
{
	public MyViewFlipper(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
