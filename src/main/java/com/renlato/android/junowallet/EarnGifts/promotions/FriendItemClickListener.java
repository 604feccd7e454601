/*
 * Handles a tap on a friend row by storing its position in the fragment's selectedIndex and
 * sending an invite request for that friend's user id.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.view.View;
import android.widget.AdapterView;

import com.renlato.android.junowallet.EarnGifts.promotions.api.PromotionRequest;

class FriendItemClickListener implements AdapterView.OnItemClickListener {

    final FriendListFragment fragment;

    FriendItemClickListener(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions at or past the friend count are ignored, so get() below cannot run past the
        // list. The footer row added under the list reports such a position.
        if (position >= fragment.friends.size()) {
            return;
        }

        // Set before the request so markSelectedItem can later flag this same row.
        fragment.selectedIndex = position;
        String userId = fragment.friends.get(fragment.selectedIndex).getUserId();

        PromotionRequest request = new PromotionRequest(fragment.getActivity());
        request.inviteFriend(userId);
    }

}
