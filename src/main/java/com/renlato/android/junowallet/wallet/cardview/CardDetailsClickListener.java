/*
 * Opens a link from the card details screen. The clicked view's tag supplies the URL string, which
 * is handed to openUrl.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.view.View;

class CardDetailsClickListener implements View.OnClickListener {
    final CardDetailsScreen cardDetailsScreen;

    CardDetailsClickListener(CardDetailsScreen cardDetailsScreen) {
        this.cardDetailsScreen = cardDetailsScreen;
    }

    @Override
    public void onClick(View view) {
        // A tag that is not a String throws ClassCastException, and a view with no tag passes
        // null.
        String url = (String) view.getTag();
        cardDetailsScreen.openUrl(url);
    }
}
