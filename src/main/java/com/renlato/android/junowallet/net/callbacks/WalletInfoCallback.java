/*
 * Hands a single VendorCard to the implementer through onReceive.
 */
package com.renlato.android.junowallet.net.callbacks;

import com.renlato.android.junowallet.card.VendorCard;

public interface WalletInfoCallback {
    void onReceive(VendorCard vendorCard);
}
