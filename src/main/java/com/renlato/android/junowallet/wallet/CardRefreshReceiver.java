/*
 * Forwards track progress and completion broadcasts to the track list, but only while the action
 * bar's selected navigation index is 2 and a fragment tagged "music" is present.
 */
package com.renlato.android.junowallet.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CardRefreshReceiver extends BroadcastReceiver
{
    final MyJunoWallet wallet;

    CardRefreshReceiver(MyJunoWallet walletActivity)
    {
        wallet = walletActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Intents without extras are dropped, even when their action matches.
        if (intent == null || intent.getExtras() == null)
            return;

        String action = intent.getAction();
        // The "list_refresh" extra, false when absent, is passed on to updateTracks.
        boolean isResumedRequest = intent.getExtras().getBoolean("list_refresh", false);

        if (action.equals("com.renlato.android.junowallet.UpdateTrackProgressEvent")
                || action.equals("com.renlato.android.junowallet.TrackCompleteEvent"))
        {
            if (wallet.getSupportActionBar().getSelectedNavigationIndex() == 2)
            {
                TrackListFragment trackList = (TrackListFragment) wallet.getSupportFragmentManager().findFragmentByTag(
                        "music");

                if (trackList != null)
                {
                    trackList.updateTracks(isResumedRequest);
                }
            }
        }
    }
}
