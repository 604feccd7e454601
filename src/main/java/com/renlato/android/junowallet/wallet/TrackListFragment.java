/*
 * Lists the current user's tracks from the database through a cursor adapter. Selected row ids are
 * kept in one list shared with the adapter and the action mode callback. A long press toggles a
 * row id. The action mode starts with the first selection and ends when the last one is removed.
 * Deletion runs on a DeleteTracksThread with a copy of the ids, and every reload swaps in a new
 * cursor. When the activity is created, the list jumps to the track given in the intent and asks
 * for a track sync if the music wallet is not synced and a Snap user id is known.
 */
package com.renlato.android.junowallet.wallet;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.ActionMode;
import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.SnapRewardsPrefs;
import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.networking.SnapRewardsRequest;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.card.DatabaseHelper;
import com.renlato.android.junowallet.wallet.adapter.TrackListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The music wallet (tab "music" of MyJunoWallet): the user's Snap reward tracks. A tap opens the track's profile;
 * a long press selects tracks for the contextual action bar, whose action deletes them.
 */
public class TrackListFragment extends SherlockFragment {

	private ListView listView;
	private TextView emptyView;
	TrackListAdapter adapter;
	ActionMode actionMode;
	DatabaseHelper database;
	Handler handler;
	Cursor cursor;
	int position;
	/** _id of the selected rows. */
	List<Integer> selectedIds = new ArrayList<Integer>();
	ImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.wallet_list, container, false);
		listView = (ListView) v.findViewById(R.id.card_table);
		emptyView = (TextView) v.findViewById(R.id.empty_list);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		emptyView.setText(Localizer.getString("empty_list_ok", getActivity()));
		database = DatabaseHelper.getInstance(getActivity(), "junowallet_db.db", null, 6);
		handler = new DeleteTracksHandler(this);
		imageLoader = JunoUtil.createLoadingDialog(getActivity());
		cursor = database.getTracksByUser(AppPreferences.getUserIdentifier("-1"));
		adapter = new TrackListAdapter(getActivity(), cursor, selectedIds, imageLoader);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new TrackItemClickListener(this));
		listView.setOnScrollListener(new ScrollStateListener(this));
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
				// id is the adapter's row id (the cursor's _id), not the list position.
				toggleSelection((int) id);
				return true;
			}
		});
		// refreshList picks between the list and the empty view based on the adapter count.
		refreshList();

		// the track the Snap reward popup just added
		int trackId = getActivity().getIntent().getIntExtra("trackId", -1);
		// Every row is scanned and the last matching track_id decides the selection. A missing
		// extra gives -1, which only matches a row whose track_id is -1.
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			if (cursor.getInt(cursor.getColumnIndex("track_id")) == trackId) {
				listView.setSelection(cursor.getPosition());
			}
		}
		// A Snap user id of -1 means there is no Snap account, so no sync is requested.
		if (!SnapRewardsPrefs.isMusicWalletSynced(getActivity()) && SnapRewardsPrefs.getUserId(getActivity()) != -1) {
			new SnapRewardsRequest(getActivity()).syncTracks();
		}
	}

	private void toggleSelection(int id) {
		// Removing an Integer object removes by value. remove(int) would remove by position
		// instead.
		if (!selectedIds.remove(Integer.valueOf(id))) {
			selectedIds.add(id);
		}
		// The action mode exists exactly while at least one row is selected.
		if (selectedIds.isEmpty() && actionMode != null) {
			actionMode.finish();
		} else if (!selectedIds.isEmpty() && actionMode == null) {
			actionMode = getSherlockActivity().startActionMode(new ActionModeCallback(this, selectedIds));
		}
		adapter.notifyDataSetChanged();
	}

	void deleteSelectedTracks(List ids, ActionMode mode) {
		// Copying the ids keeps later changes to selectedIds out of the deleting thread.
		new DeleteTracksThread(this, new ArrayList<Integer>(ids), mode).start();
	}

	void reloadTracks() {
		// changeCursor closes the previous cursor, so the old one must not be used after this.
		cursor = database.getTracksByUser(AppPreferences.getUserIdentifier("-1"));
		adapter.changeCursor(cursor);
	}

	void refreshList() {
		// An empty result shows the localized empty text in place of the list.
		boolean empty = adapter.getCount() == 0;
		listView.setVisibility(empty ? View.GONE : View.VISIBLE);
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/** A track's download progressed (listRefresh false) or ended (true, the rows are read again). */
	void updateTracks(boolean listRefresh) {
		// Progress updates only redraw the rows, and a finished download re-reads them.
		if (listRefresh) {
			reloadTracks();
		}
		refreshList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request 12002 re-reads the tracks.
		if (requestCode == 12002) {
			updateTracks(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		imageLoader.setPauseWork(false);
		imageLoader.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (actionMode != null) {
			actionMode.finish();
		}
		if (imageLoader != null) {
			imageLoader.closeCache();
		}
		if (adapter != null) {
			// changeCursor(null) closes the last cursor when the fragment is destroyed.
			adapter.changeCursor(null);
		}
	}
}
