/*
 * Turns each cursor row into an inflated track row: newView only inflates, and bindView fills
 * title, artist, status text, highlight and cover for whatever row the cursor is on. The selection
 * list is shared with the caller and emptied in place by clearSelection, and the status text
 * prefers a live download percentage from the TrackCache singleton over the cursor's downloaded
 * flag.
 */
package com.renlato.android.junowallet.wallet.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.data.TrackCache;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;

import java.util.List;

/**
 * Rows of music_wallet: cover, title, artist and download state; rows whose _id is in the selection are highlighted.
 */
public class TrackListAdapter extends CursorAdapter {

    /**
     * Held by reference, so ids the caller adds or removes show at the next bind.
     */
    private final List<Integer> selectedIds;
    private final ImageLoader imageLoader;

    public TrackListAdapter(Context context, Cursor c, List<Integer> selectedIds, ImageLoader imageLoader) {
        // Flags 0 mean no auto-requery and no content observer, so new data shows only when the
        // caller swaps or changes the cursor.
        super(context, c, 0);
        this.selectedIds = selectedIds;
        this.imageLoader = imageLoader;
    }

    public void clearSelection() {
        selectedIds.clear();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.wallet_track_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        view.setBackgroundColor(selectedIds.contains(id) ? Color.parseColor("#BBDEFB") : Color.TRANSPARENT);
        ((TextView) view.findViewById(R.id.track_title)).setText(cursor.getString(cursor.getColumnIndex("track_title")));
        ((TextView) view.findViewById(R.id.track_artist)).setText(cursor.getString(cursor.getColumnIndex("artist_name")));
        // Progress of 0 or more wins: 42 shows "42%" even for a downloaded track, while -1 falls
        // back to the downloaded or preview label.
        int progress = TrackCache.getInstance().getProgress(id);
        boolean downloaded = cursor.getInt(cursor.getColumnIndex("track_isdownloaded")) == 1;
        ((TextView) view.findViewById(R.id.track_status)).setText(progress >= 0 ? progress + "%"
                : context.getString(downloaded ? R.string.track_downloaded : R.string.track_preview));
        float size = context.getResources().getDimension(R.dimen.raffle_placeholder_size);
        imageLoader.loadImageCached(cursor.getString(cursor.getColumnIndex("cover_url_thumbnail")),
                (ImageView) view.findViewById(R.id.track_cover), R.drawable.snap_placeholder, size, size);
    }
}
