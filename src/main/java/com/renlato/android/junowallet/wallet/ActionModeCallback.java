/*
 * Drives the contextual action bar for selected tracks: it inflates the contextual menu, sends any
 * item click to the fragment's delete of the selected ids, and on exit clears the adapter's
 * selection.
 */
package com.renlato.android.junowallet.wallet;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.renlato.android.junowallet.R;

import java.util.List;

class ActionModeCallback implements ActionMode.Callback
{
    final TrackListFragment fragment;

    ActionModeCallback(TrackListFragment trackListFragment, List ids) {
        fragment = trackListFragment;
        selectedIds = ids;
    }

    @SuppressWarnings("unchecked")
    private final List selectedIds;

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        // Returning false reports that the menu was not changed, so nothing is redrawn on prepare.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode)
    {
        fragment.adapter.clearSelection();
        fragment.adapter.notifyDataSetChanged();

        // The field is cleared only while it still holds this mode, so a newer mode stored there
        // is kept.
        if (mode == fragment.actionMode)
            fragment.actionMode = null;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        MenuInflater inflater = fragment.getSherlockActivity().getSupportMenuInflater();
        inflater.inflate(R.menu.contextual_actionbar_menu, menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        // The clicked item is not checked, so every item in the menu deletes.
        fragment.deleteSelectedTracks(selectedIds, mode);
        return true;
    }
}
