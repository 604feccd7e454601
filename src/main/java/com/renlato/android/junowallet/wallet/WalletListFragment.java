/*
 * Lists reward offers from a database cursor under a header that shows how many offers there are.
 * The cursor is opened in onActivityCreated, closed in onDestroy or when replaced, and requeried
 * when the ad view returns RESULT_OK under request code 12001. Visibility and the adapter are
 * settled in onResume, which the framework calls after onActivityResult, so a requeried count
 * shows on return.
 */
package com.renlato.android.junowallet.wallet;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.card.DatabaseHelper;
import com.renlato.android.junowallet.wallet.adapter.RewardsCursorAdapter;

public class WalletListFragment extends SherlockFragment
{

	private ListView listView;
	private View groupHeader;
	private TextView totalBalance;
	private TextView groupName;
	private TextView emptyView;
	private RewardsCursorAdapter adapter;
	private DatabaseHelper database;
	Cursor cursor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.wallet_list, container, false);
		listView = (ListView) v.findViewById(R.id.card_table);
		emptyView = (TextView) v.findViewById(R.id.empty_list);

		LayoutInflater inf = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

		// The header is inflated here but added to the list only in setupAdapter.
		groupHeader = inf.inflate(R.layout.myjunowallet_group, null, false);
		groupName = (TextView) groupHeader.findViewById(R.id.myjunowallet_group_name);
		totalBalance = (TextView) groupHeader.findViewById(R.id.myjunowallet_group_total_balance);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Localizer.setTextById(getActivity(), R.id.empty_list, "empty_list_error");

		database = DatabaseHelper.getInstance(getActivity(), "junowallet_db.db", null, 6);

		listView.setOnItemClickListener(new WalletItemClickListener(this));

		refreshCursor();

	}

	/**
	 * Closes the previous cursor before replacing it so it is not left open.
	 */
	private void refreshCursor() {
		if (cursor != null)
			cursor.close();
		cursor = null;
		cursor = database.getRewards();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateVisibility();
		setupAdapter();

	}

	@Override
	public void onDestroy() {
		if (cursor != null)
			cursor.close();
		cursor = null;
		super.onDestroy();
	}

	private void updateVisibility() {
		// The header count is the cursor's row count, so 5 rows show "5"; moveToFirst then puts
		// the cursor back on row 0.
		if (cursor != null && cursor.getCount() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);

			groupName.setText(getString(R.string.offers_Tab));
			int totalRewards = cursor.getCount();
			String balance = String.valueOf(totalRewards);

			totalBalance.setText(balance);
			cursor.moveToFirst();

		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	private void setupAdapter() {
		// The adapter is created once, when the list is first visible; later calls only notify it
		// of changes.
		if (listView.getVisibility() == View.VISIBLE && adapter == null) {
			if (listView.getHeaderViewsCount() == 0) {
				listView.addHeaderView(groupHeader, null, false);
			}
			adapter = new RewardsCursorAdapter(getActivity(), cursor, -1);
			listView.setAdapter(adapter);
		} else if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Other request codes and canceled results leave the cursor as it was.
		if (requestCode == 12001
				&& resultCode == Activity.RESULT_OK) {

			cursor.requery();
		}

	}

}
