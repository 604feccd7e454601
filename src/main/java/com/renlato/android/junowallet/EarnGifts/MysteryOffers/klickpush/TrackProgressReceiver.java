/*
 * Forwards download broadcasts to a TrackProfileActivity and acts only while its isDownloading
 * flag is set. A progress event refreshes the download progress. A completion event clears the
 * flag, reloads the track's row for the current user, and calls onTrackDownloaded.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renlato.android.junowallet.Util.AppPreferences;

/**
 * Broadcast receiver class for track progress and track completion events
 */
class TrackProgressReceiver extends BroadcastReceiver {

    final TrackProfileActivity activity;

    TrackProgressReceiver(TrackProfileActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent!=null&&intent.getExtras()!=null){

            String action=intent.getAction();
            if(action.equals("com.renlato.android.junowallet.UpdateTrackProgressEvent")){

                if(activity.isDownloading){
                    activity.updateDownloadProgress();
                }
            }else if(action.equals("com.renlato.android.junowallet.TrackCompleteEvent")){

                if(activity.isDownloading){
                    // Cleared first, so a repeated completion broadcast does not query again and
                    // call onTrackDownloaded twice.
                    activity.isDownloading=false;
                    activity.trackCursor= activity.database.getTrackByIds(activity.walletTrackId, AppPreferences.getUserIdentifier("-1"), activity.trackQueryKey);
                    // Moves to the first row before onTrackDownloaded reads the cursor.
                    activity.trackCursor.moveToFirst();
                    activity.onTrackDownloaded();
                }
            }
        }
    }
}
