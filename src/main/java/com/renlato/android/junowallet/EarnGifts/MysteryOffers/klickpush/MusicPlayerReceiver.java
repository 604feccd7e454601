/*
 * Relays music service broadcasts to a TrackProfileActivity. Only a broadcast whose wallet_id
 * extra equals the activity's walletTrackId updates its state, and it also clears
 * isOtherTrackActive. Depending on the action, it stores the media state and refreshes the player
 * controls, sets the seek bar maximum and total time label, or sets the seek bar position and
 * current time label. A broadcast for any other id only sets isOtherTrackActive, and one with no
 * extras is ignored.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renlato.android.junowallet.Util.musicplayer.MusicService;

/**
 * Broadcast receiver class for handling media player events
 */
class MusicPlayerReceiver extends BroadcastReceiver {

    final TrackProfileActivity activity;

    MusicPlayerReceiver(TrackProfileActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent!=null&&intent.getExtras()!=null){

            String action=intent.getAction();
            // A broadcast without wallet_id reads as -1, so it matches only while walletTrackId is
            // also -1.
            int instanceId=intent.getExtras().getInt("wallet_id",-1);

            if(activity.walletTrackId==instanceId){

                activity.isOtherTrackActive=false;
                if("com.renlato.android.junowallet.musicplayer.action_media_state".compareTo(action)==0){

                    activity.mediaState=(MusicService.MediaState)intent.getSerializableExtra("media_state");
                    // The new state is stored on the activity before updatePlayerControls runs, so
                    // the controls redraw from it.
                    activity.updatePlayerControls();
                }else if("com.renlato.android.junowallet.musicplayer.action_total_duration".compareTo(action)==0){

                    int total_duration_millis = intent.getExtras().getInt("total_duration_millis",0);
                    String total_duration_text=intent.getExtras().getString("total_duration_text");
                    // The maximum is in milliseconds, the same unit as the current-duration
                    // progress below; a three-minute track gives 180000.
                    activity.seekBar.setMax(total_duration_millis);
                    activity.totalDurationView.setText(total_duration_text);
                }else if("com.renlato.android.junowallet.musicplayer.action_current_duration".compareTo(action)==0){

                    int current_duration_millis = intent.getExtras().getInt("current_duration_millis",0);
                    String current_duration_text=intent.getExtras().getString("current_duration_text");
                    activity.seekBar.setProgress(current_duration_millis);
                    activity.currentDurationView.setText(current_duration_text);
                }
            }else{
                activity.isOtherTrackActive=true;
            }
        }
    }
}
