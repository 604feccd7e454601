/*
 * Receives the tag and index of each tab as TabListener selects it.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.raffle;

public interface TabSelectionListener {
    void onTabChanged(String tag, int index);
}
