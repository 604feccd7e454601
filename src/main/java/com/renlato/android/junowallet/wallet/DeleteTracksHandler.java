/*
 * Finishes a track delete on the handler's thread: it takes the deleted track ids from
 * DeleteTracksThread under "deleteList", clears the list selection, reloads and redraws the
 * tracks, then sends one delete request per track id.
 */
package com.renlato.android.junowallet.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.SnapRewardsPrefs;
import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.networking.DeleteTrackRequest;

import java.util.ArrayList;

/**
 * Handler that refreshes the track list after a delete and reports the deleted tracks to the server
 * 
 */
class DeleteTracksHandler extends Handler
{
    final TrackListFragment fragment;

    DeleteTracksHandler(TrackListFragment trackListFragment)
    {
        fragment = trackListFragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg)
    {
        Bundle extras = msg.getData();
        ArrayList<Integer> idsToDelete = extras.getIntegerArrayList("deleteList");

        // The adapter may not exist yet, so the selection is cleared only when it does.
        if (fragment.adapter != null)
        {
            fragment.adapter.clearSelection();
        }

        fragment.reloadTracks();
        fragment.refreshList();

        // Requests go out only when a user id other than -1 is stored; otherwise the delete stays
        // local.
        if (SnapRewardsPrefs.getUserId(fragment.getSherlockActivity()) != -1)
        {
            if (idsToDelete != null && !idsToDelete.isEmpty())
            {
                DeleteTrackRequest deleteRequest = null;
                for (int track : idsToDelete)
                {
                    deleteRequest = new DeleteTrackRequest(fragment.getSherlockActivity());
                    deleteRequest.deleteTrack(track, false);
                }
            }
        }
    }
}
