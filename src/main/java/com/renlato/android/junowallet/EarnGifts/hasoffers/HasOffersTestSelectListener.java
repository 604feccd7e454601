/*
 * Handles taps in the offers test screen's overlay menu. It moves the check mark within the tapped
 * section, writes the choice into the activity's filter or sort fields, hides the overlay and
 * reloads the first page of offers. All state lives on the activity, and the stored positions are
 * flat indexes into the sectioned adapter, where 0 is always a header.
 */
package com.renlato.android.junowallet.EarnGifts.hasoffers;

import android.view.View;
import android.widget.AdapterView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.net.OfferLoadTask;

class HasOffersTestSelectListener implements AdapterView.OnItemClickListener {
	final HasOffersTestActivity activity;

	HasOffersTestSelectListener(HasOffersTestActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> lv, View fragment, int index, long arg3) {
		// This getItem call must come first, because it also records the tapped row's section,
		// which getCurrentSection reads next.
		String selectedItem = ((MenuItem2) activity.sortAdapter.getItem(index)).getName();

		if(((String)activity.sortAdapter.getCurrentSection()).compareTo(activity.getString(R.string.filter_txt)) == 0){
			// Position 0 is a header, so 0 means nothing was chosen yet, and the preset "default"
			// item is unchecked instead.
			if(activity.selectedSort != 0){
				((MenuItem2) activity.sortAdapter.getItem(activity.selectedSort)).setChecked(false);
			}else {
				((MenuItem2) activity.sortAdapter.findMenuItem("default")).setChecked(false);
			}

			activity.filterKey = selectedItem;
			((MenuItem2) activity.sortAdapter.getItem(index)).setChecked(true);

			activity.selectedSort = index;

			activity.sortAdapter.notifyDataSetChanged();

		}else{
			// Same pattern as above; with nothing chosen yet, the item named like the first entry
			// of sortOptions is the one unchecked.
			if(activity.selectedFilter != 0){
				((MenuItem2) activity.sortAdapter.getItem(activity.selectedFilter)).setChecked(false);
			}else {
				((MenuItem2) activity.sortAdapter.findMenuItem(((MenuItem2) activity.sortOptions.get(0)).getName())).setChecked(false);
			}

			// In this section an item's subtitle is the sort field and its detail the sort order.
			activity.sortField = ((MenuItem2) activity.sortAdapter.getItem(index)).getSubtitle();
			activity.sortOrder = ((MenuItem2) activity.sortAdapter.getItem(index)).getDetail();
			((MenuItem2) activity.sortAdapter.getItem(index)).setChecked(true);

			activity.selectedFilter = index;

			activity.sortAdapter.notifyDataSetChanged();
		}

		activity.overlayMenu.setVisibility(View.GONE);
		activity.offersList.setEnabled(true);

		// reload the offers; in ambassador mode outside test mode the filter key is not sent
		if (AppPreferences.getAmbassadorMode(false)
				&& !AppPreferences.getTestMode(false))
			new OfferLoadTask(activity).loadOffers(activity.walletApp.getUserIdentifier(), true, true, activity.sortField, "", activity.sortOrder, 1, true);
		else
			new OfferLoadTask(activity).loadOffers(activity.walletApp.getUserIdentifier(), true, true, activity.sortField, activity.filterKey, activity.sortOrder, 1, true);
	}
}
