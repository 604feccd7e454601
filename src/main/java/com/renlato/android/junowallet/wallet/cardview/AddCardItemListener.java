/*
 * Handles a tap on a vendor row in AddCard. It stores the tapped vendor name, then either opens
 * the card editor or asks the card controller to fetch a URL for that vendor.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.view.View;
import android.widget.AdapterView;

class AddCardItemListener implements AdapterView.OnItemClickListener {
    final AddCard addCard;

    AddCardItemListener(AddCard addCard) {
        this.addCard = addCard;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        addCard.pendingVendor = (String) addCard.vendorNames.get(i);
        // Position 0 opens the editor at once with no fetch. Every other position passes AddCard
        // itself as the callback for fetchUrl.
        if (i == 0)
            addCard.openEditCard(addCard.pendingVendor);
        else
            addCard.cardController.fetchUrl(addCard.pendingVendor, true, addCard);
    }
}
