/*
 * Opens the profile screen for a tapped track, reading its track id and row id from the fragment's
 * cursor.
 */
package com.renlato.android.junowallet.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.TrackProfileActivity;

class TrackItemClickListener implements AdapterView.OnItemClickListener 
{
	final TrackListFragment fragment;
	
	TrackItemClickListener(TrackListFragment trackListFragment) {
		fragment = trackListFragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) 
	{
		fragment.position=position;

		// The cursor is moved to the list position as is, with no header offset.
		fragment.cursor.moveToPosition(fragment.position);
		int trackId = fragment.cursor.getInt(fragment.cursor.getColumnIndex("track_id"));
        int mUserId = fragment.cursor.getInt(fragment.cursor.getColumnIndex("_id"));

		// A row whose id is in the selection, or any tap while selectedIds is null, opens nothing.
		if (fragment.selectedIds != null && !fragment.selectedIds.contains(mUserId)) {
			Intent intent = new Intent(fragment.getActivity(),TrackProfileActivity.class);
			intent.putExtra("wallet_id", mUserId);
			intent.putExtra("track_id", trackId);
			intent.putExtra("curentPos", fragment.position);
			fragment.startActivityForResult(intent, 12002);
		}
	}
}
