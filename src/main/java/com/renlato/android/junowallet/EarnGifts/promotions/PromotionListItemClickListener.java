/*
 * Opens PromotionDetailsActivity for a tapped promotion row, after checking that the position lies
 * inside the fragment's list.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PromotionListItemClickListener implements AdapterView.OnItemClickListener {

    final PromotionListFragment fragment;

    PromotionListItemClickListener(PromotionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        if (position >= 0 && position < fragment.promotions.size()) {
            Intent intent = new Intent(fragment.getSherlockActivity(), PromotionDetailsActivity.class);
            // The row position, not an id from the promotion, goes under raffleId, so it indexes
            // the same list order the fragment showed.
            intent.putExtra("raffleId", position);
            // true when the promotion's status is "expired"
            intent.putExtra("isExpired", "expired".compareToIgnoreCase(fragment.promotions.get(position).getStatus()) == 0);
            fragment.startActivity(intent);
        }
    }
}
