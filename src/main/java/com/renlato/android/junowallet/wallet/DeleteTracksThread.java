/*
 * Deletes the selected track rows off the UI thread, then finishes the action mode on the UI
 * thread and hands the deleted track ids to the fragment's handler in a message.
 */
package com.renlato.android.junowallet.wallet;

import android.os.Bundle;
import android.os.Message;

import com.actionbarsherlock.view.ActionMode;
import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.data.TrackCache;

import java.util.ArrayList;
import java.util.List;

class DeleteTracksThread extends Thread
{

    final TrackListFragment fragment;

    DeleteTracksThread(TrackListFragment trackListFragment, List ids, ActionMode mode) {
        fragment = trackListFragment;
        selectedIds = ids;
        actionMode = mode;
    }

    @SuppressWarnings("unchecked")
    private final List selectedIds;
    private final ActionMode actionMode;

    @SuppressWarnings("unchecked")
    @Override
    public void run()
    {
        // The track ids are read before the rows are deleted and dropped from the cache, while the
        // selected rows can still be looked up.
        ArrayList<Integer> idsToDelete = fragment.database.getTrackIds(selectedIds);
        fragment.database.deleteTracks(selectedIds);
        TrackCache.getInstance().removeIds(selectedIds);

        if (actionMode != null)
        {

            // ActionMode.finish works on views, so it is posted to the UI thread.
            fragment.getSherlockActivity().runOnUiThread(new FinishActionModeRunnable(this, actionMode));
        }

        Message msg = fragment.handler.obtainMessage();
        Bundle extras = new Bundle();
        extras.putIntegerArrayList("deleteList", idsToDelete);
        msg.setData(extras);
        fragment.handler.sendMessage(msg);
    }
}
