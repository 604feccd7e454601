/*
 * Opens the ad view for a tapped reward: the row's columns are copied from the fragment's cursor
 * into a RewardsModel, which is sent to AdViewActivity.
 */
package com.renlato.android.junowallet.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.AdViewActivity;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsModel;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;

class WalletItemClickListener implements AdapterView.OnItemClickListener {

	final WalletListFragment fragment;

	WalletItemClickListener(WalletListFragment walletListFragment) {
		fragment = walletListFragment;

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, final View view, final int position, long id) {
		// position 0 is the group header
		if (position <= fragment.cursor.getCount()) {
			// List position p reads cursor row p-1 because the header is position 0; with 4
			// rewards, positions 1 to 4 read rows 0 to 3 and higher positions do nothing.
			fragment.cursor.moveToPosition(position - 1);
			String title = fragment.cursor.getString(fragment.cursor.getColumnIndex("rewards_title"));
			String description = fragment.cursor.getString(fragment.cursor.getColumnIndex("rewards_description"));
			String imageUrl = fragment.cursor.getString(fragment.cursor.getColumnIndex("rewards_imageurl"));
			String clickUrl = fragment.cursor.getString(fragment.cursor.getColumnIndex("rewards_clickurl"));
			String pageUrl = fragment.cursor.getString(fragment.cursor.getColumnIndex("rewards_page_url"));
			String type = fragment.cursor.getString(fragment.cursor.getColumnIndex("rewards_type"));
			String payout = fragment.cursor.getString(fragment.cursor.getColumnIndex("rewards_payout"));

			// Only a stored 1 counts as a mystery offer; any other value gives false.
			boolean isMysteryOffer = fragment.cursor.getInt(fragment.cursor.getColumnIndex("rewards_is_mystery_offer")) == 1 ? true
					: false;
			int rowId = fragment.cursor.getInt(fragment.cursor.getColumnIndex("_id"));
			RewardsModel rewardsModel = new RewardsModel();

			rewardsModel.setTitle(title);
			rewardsModel.setDescription(description);
			rewardsModel.setImageUrl(imageUrl);
			rewardsModel.setClickUrl(clickUrl);
			rewardsModel.setPageUrl(pageUrl);
			rewardsModel.setType(type);
			// A blank payout is not parsed, so the model keeps its default payout; non-blank text
			// that is not a number throws NumberFormatException.
			if (!JunoUtil.isBlank(payout)) {
				rewardsModel.setPayout(Double.parseDouble(payout));
			}
			rewardsModel.setMysteryOffer(isMysteryOffer);
			rewardsModel.setId(rowId);

			Intent i = new Intent(fragment.getActivity(), AdViewActivity.class);
			i.putExtra("rewards_model", rewardsModel);
			i.putExtra("from_wallet", true);
			// Request code 12001 is the one WalletListFragment checks in onActivityResult to
			// requery its cursor.
			fragment.startActivityForResult(i, 12001);
			// Called right after the launch so the new screen slides in while this one holds.
			fragment.getActivity().overridePendingTransition(R.anim.my_slide_in_left, R.anim.hold_animation);

		}

	}
}
