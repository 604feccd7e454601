/*
 * Dialog button handler that copies the card number currently shown on the card details screen to
 * the clipboard.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.renlato.android.junowallet.Util.JunoUtil;

class CardDetailsCopyListener implements DialogInterface.OnClickListener {
    private final CardDetailsScreen cardDetailsScreen;

    CardDetailsCopyListener(CardDetailsScreen cardDetailsScreen) {
        this.cardDetailsScreen = cardDetailsScreen;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Reads the number text view rather than the stored card, so the text is copied exactly as
        // displayed, formatting included. Blank text skips the copy and leaves the clipboard as it
        // was.
        String cardNo = cardDetailsScreen.cardNoTextView.getText().toString();
        if (!JunoUtil.isBlank(cardNo)) {
            ClipboardManager clipboard = (ClipboardManager) cardDetailsScreen
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(cardNo);
        }
    }
}
