/*
 * Receives the loaded GiftRecord list through a single onGiftsLoaded call.
 */
package com.renlato.android.junowallet.net.callbacks;

import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;

import java.util.ArrayList;

public interface GiftListCallback {
    void onGiftsLoaded(ArrayList<GiftRecord> gifts);
}
