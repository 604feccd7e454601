/*
 * Sets a gift row's icon, title and amount from the gift's check-in type bits.
 */
package com.renlato.android.junowallet.EarnGifts.model;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;

import java.util.ArrayList;

public class GiftViewBinder {
	
	static private ArrayList<GiftRecord> gifts = null;
	
	public static void bindGiftView (Context context, GiftRecord gift, ImageView imageView, TextView titleView, TextView amountView) {
		
		// Show gift details
		if (gift != null) {
			// Bit 0 is tested first, so a gift with both bits set gets only the small icon, and
			// the title and amount views are left as they were.
			if (gift.isCheckinTypeBit0()) {
				imageView.setBackgroundResource(R.drawable.icon_small);
			}
			else if (gift.isCheckinTypeBit6()) {  // Redeemed
				imageView.setBackgroundResource(R.drawable.redeem);
				titleView.setText("Redeemed");
				// Points are negated for display, so a gift of 50 points shows the formatted value
				// of -50.
				int points = gift.getPoints()*-1;
				amountView.setText(JunoUtil.formatPoints(points));
				amountView.setTextColor(context.getResources().getColor(R.color.solid_dark_margenta));	
			}
		}
	}
}
