/*
 * Adapts a list of Promotion objects into rows of the promotions list and reuses row views through
 * a ViewHolder stored in each view's tag. Each row shows the title and description, the user's and
 * total ticket counts, the odds, and one of three states: winner label, expiry text or expired
 * label. The image is loaded through the shared ImageLoader, or a placeholder is shown. A null
 * list counts as zero rows, but getItem and the background helper read the list directly.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;
import com.renlato.android.junowallet.Util.localization.Localizer;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class PromotionListAdapter extends BaseAdapter {

	/**
	 * Fetched once from the context in the constructor and used for every new row.
	 */
	private LayoutInflater inflater = null;

	private ImageLoader imageLoader;
	private Context context;
	private List<Promotion> raffles;

	public PromotionListAdapter(Context context, List<Promotion> raffles,
			ImageLoader imageLoader) {
		this.context = context;
		this.raffles = raffles;
		this.imageLoader = imageLoader;

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list asks for no views.
		if (raffles != null) {
			return raffles.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		return raffles.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is just the position, so ids shift when the list changes order.
		return arg0;
	}

	// =========================
	// this will check the length
	// of the list items
	// assign seperate drawable
	// according to that
	// =========================
	private void applyBackground(View view, int position, int listSize) {
		// The last row, including the only row of a one-item list, gets the flat background and
		// every other row gets the middle one. With 3 items, positions 0 and 1 get list_middle_bg
		// and position 2 gets list_flat_bg.
		if (listSize == 1) {
			view.setBackgroundResource(R.drawable.list_flat_bg);
		} else if (position == listSize - 1) {
			view.setBackgroundResource(R.drawable.list_flat_bg);
		} else {
			view.setBackgroundResource(R.drawable.list_middle_bg);
		}

	}

	private void applyBackgroundFor(View view, int position) {
		applyBackground(view, position, raffles.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi;
		ViewHolder viewHolder;

		// A row is inflated only when no recycled view is offered; the holder keeps the child
		// lookups so recycled rows skip findViewById.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.promotions_list_snippet, null);
			viewHolder = new ViewHolder();

			viewHolder.item = (RelativeLayout) vi.findViewById(R.id.item);
			viewHolder.title = (TextView) vi.findViewById(R.id.titleTxtView);
			viewHolder.description = (TextView) vi
					.findViewById(R.id.descTxtView);
			viewHolder.oddsText = (TextView) vi.findViewById(R.id.oddsTxtView);
			viewHolder.expiryText = (TextView) vi
					.findViewById(R.id.expiryTxtView);
			viewHolder.entriesText = (TextView) vi
					.findViewById(R.id.entriesTxtView);
			viewHolder.statusText = (TextView) vi
					.findViewById(R.id.statusTxtView);
			viewHolder.image = (ImageView) vi.findViewById(R.id.imgView);

			vi.setTag(viewHolder);

		} else {

			vi = convertView;
			viewHolder = (ViewHolder) vi.getTag();
		}

		// The background is set on every call because a recycled row may have been shown at
		// another position.
		applyBackgroundFor(viewHolder.item, position);

		viewHolder.title.setText(raffles.get(position).getTitle());
		viewHolder.description.setText(raffles.get(position).getDescription());

		// US formatting groups digits with commas, so 12345 tickets shows as 12,345.
		NumberFormat nf = NumberFormat.getInstance(Locale.US);

		int myTickets = raffles.get(position).getMyTicketCount();
		int totalTickets = raffles.get(position).getTotalTicketCount();

		String myTicketsFormatted = nf.format(myTickets);
		String totalTicketsFormatted = nf.format(totalTickets);

		String entriesText = myTicketsFormatted + " "
				+ Localizer.getString("my_tickets") + "/"
				+ totalTicketsFormatted + " "
				+ Localizer.getString("all_tickets");

		viewHolder.entriesText.setText(entriesText);

		// Odds are the user's share of all tickets scaled by 10000 and truncated: 3 of 400 gives
		// 0.0075 × 10000 = 75.
		viewHolder.oddsText.setText(Localizer.getString("odds_score") + ": "
				+ nf.format((int) (((float) myTickets / totalTickets * 10000))));

		// Winner takes priority over the expiry checks. Each branch sets the visibility of both
		// text views because a recycled row may still show the other state.
		if (raffles.get(position).isWinner()) {
			viewHolder.statusText.setText(context
					.getString(R.string.raffles_winner));
			viewHolder.statusText.setEnabled(true);
			viewHolder.expiryText.setVisibility(View.GONE);
			viewHolder.statusText.setVisibility(View.VISIBLE);

		} else if (raffles.get(position).getStatus()
				.compareToIgnoreCase("expired") != 0
				&& raffles.get(position).getExpiryMillis() > 0l) {
			viewHolder.expiryText.setVisibility(View.VISIBLE);
			viewHolder.statusText.setVisibility(View.GONE);
			viewHolder.expiryText.setText(raffles.get(position)
					.getExpiryText());

		} else {
			viewHolder.statusText.setText(context
					.getString(R.string.raffles_expired));
			viewHolder.statusText.setEnabled(false);
			viewHolder.expiryText.setVisibility(View.GONE);
			viewHolder.statusText.setVisibility(View.VISIBLE);
		}

		// image
		String imgUrl = raffles.get(position).getImageUrl();

		// For a blank url the placeholder is set directly, which also clears any image left in a
		// recycled row.
		if (!JunoUtil.isBlank(imgUrl)) {
			imageLoader.loadImageCached(imgUrl, viewHolder.image,
					R.drawable.generic_placeholder,
					context.getResources().getDimension(
							R.dimen.raffle_placeholder_size), context
							.getResources().getDimension(
									R.dimen.raffle_placeholder_size));
		} else {
			viewHolder.image.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.generic_placeholder));
		}

		// Selecting the text views lets them scroll when their layout uses marquee ellipsizing.
		// Blocking descendant focus keeps the row itself clickable in the list.
		viewHolder.title.setSelected(true);
		viewHolder.oddsText.setSelected(true);
		viewHolder.entriesText.setSelected(true);

		((ViewGroup) vi).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		return vi;
	}

	/**
	 * Caches a row's child views so they are looked up once, when the row is inflated.
	 */
	public static class ViewHolder {

		private TextView title;
		private TextView description;
		private TextView oddsText;
		private TextView expiryText;
		private TextView entriesText;
		private TextView statusText;
		private ImageView image;
		private RelativeLayout item;

	}

}
