/*
 * Resets the stored snap-rewards user id to -1 and the music-wallet-synced flag to false, then
 * deletes every track through the database helper, all on its own thread once started.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush;

import android.content.Context;

import com.renlato.android.junowallet.card.DatabaseHelper;

class ClearUserDataThread extends Thread{

    private final Context context;

    ClearUserDataThread(Context context) {
        this.context=context;
    }

    @Override
    public void run() {
        SnapRewardsPrefs.setUserId(context, -1);
        SnapRewardsPrefs.setMusicWalletSynced(context, false);
        DatabaseHelper database=DatabaseHelper.getInstance(context,"junowallet_db.db",null,6);
        database.deleteAllTracks();
    }
}
