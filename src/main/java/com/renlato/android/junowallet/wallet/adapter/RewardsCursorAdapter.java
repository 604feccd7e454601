/*
 * A CursorAdapter that shows reward rows. newView inflates wallet_reward_item and bindView fills
 * its title and description from the current cursor row. The cursor must have rewards_title and
 * rewards_description columns, plus the _id column that CursorAdapter needs.
 */
package com.renlato.android.junowallet.wallet.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlato.android.junowallet.R;

/**
 * Rows of table_rewards: title and description.
 */
public class RewardsCursorAdapter extends CursorAdapter {

    public RewardsCursorAdapter(Context context, Cursor c, int flags) {
        // flags are passed to CursorAdapter unchanged.
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Only the layout is inflated here, because recycled views skip newView and all data is
        // set in bindView.
        return LayoutInflater.from(context).inflate(R.layout.wallet_reward_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.reward_title)).setText(cursor.getString(cursor.getColumnIndex("rewards_title")));
        ((TextView) view.findViewById(R.id.reward_description)).setText(
                cursor.getString(cursor.getColumnIndex("rewards_description")));
    }
}
