/*
 * Feeds the earn-gifts list from a list of EarnGiftItem rows. getView recycles row views through a
 * ViewHolder kept in each row's tag, then shows one of three forms: header rows show both spacers,
 * spacer rows only the bottom spacer, and offer rows show icon, title, new badge, arrow or toggle,
 * and a separator. setRowBackgroundAt supplies each row's background from its header or spacer
 * flag.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.homescreenoffers.RewardsUtils;

import java.util.List;

/**
 * Adapter for the list of earn gift options.
 */
public class EarnGiftsAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied; getCount and getView read it at each call.
	 */
	private List<EarnGiftItem> items;
	private LayoutInflater inflater;
	private Context context;

	public EarnGiftsAdapter(final List<EarnGiftItem> rowItems, final Context context) {

		items = rowItems;
		this.context = context;
		// Fetched once from the system service and reused for every newly inflated row.
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(final int position) {

		return items.get(position);
	}

	// Return the row item id
	@Override
	public long getItemId(final int position) {

		// The position serves as the id, so a row's id changes whenever rows are inserted or
		// removed before it.
		return position;
	}

	/**
	 * In each of the single-row, first, last and middle branches, ordinary rows get list_flat_bg
	 * and header or spacer rows get transparent. maxCount must not exceed items.size(), since the
	 * first and middle branches read items.get(currentPos + 1); with 3 rows, positions 0 and 1
	 * read their next row and position 2 takes the last-row branch.
	 */
	public void setRowBackground(final View rl, final int currentPos, final int maxCount, final boolean isHeaderOrSpacer) {

		if (maxCount == 1) {

			if ((!isHeaderOrSpacer)) {
				rl.setBackgroundResource(R.drawable.list_flat_bg);
			} else {
				rl.setBackgroundResource(R.color.transparent);
			}
		}

		else if (currentPos == 0) {

			if (!isHeaderOrSpacer) {

				if (!items.get(currentPos + 1).isSpacer() && !items.get(currentPos + 1).isHeader()) {
					rl.setBackgroundResource(R.drawable.list_flat_bg);
				} else {
					rl.setBackgroundResource(R.drawable.list_flat_bg);
				}
			} else {

				rl.setBackgroundResource(R.color.transparent);
			}

		} else if (currentPos == maxCount - 1) {

			if (!isHeaderOrSpacer) {
				rl.setBackgroundResource(R.drawable.list_flat_bg);
			} else {
				rl.setBackgroundResource(R.color.transparent);
			}
		} else {

			if (!isHeaderOrSpacer) {
				if (!items.get(currentPos + 1).isSpacer() && !items.get(currentPos + 1).isHeader()) {
					rl.setBackgroundResource(R.drawable.list_flat_bg);
				} else {
					rl.setBackgroundResource(R.drawable.list_flat_bg);
				}
			} else {
				rl.setBackgroundResource(R.color.transparent);
			}
		}
	}

	/**
	 * Passes the live list size as maxCount, which keeps those next-row reads in range.
	 */
	public void setRowBackgroundAt(final View rl, final int currentPos, final boolean isHeaderOrSpacer) {

		setRowBackground(rl, currentPos, items.size(), isHeaderOrSpacer);
	}

	/**
	 * Lookups are done once per inflated row and stored in its tag, so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {

		public ImageView arrowImage;
		public ImageView itemImage;
		public ImageView newBadge;
		public View separator;
		public TextView spacerBottom;
		public TextView spacerTop;
		public TextView titleText;
		public RelativeLayout parentLayout;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		final ViewHolder viewHolder;
		View parentView = convertView;

		if (parentView == null) {

			// Inflated with a null parent, so the root's layout_ attributes are not resolved
			// against the list.
			parentView = inflater.inflate(R.layout.earn_gift_snippet, null);

			viewHolder = new ViewHolder();
			viewHolder.parentLayout = (RelativeLayout) parentView.findViewById(R.id.parentLayout);
			viewHolder.titleText = (TextView) parentView.findViewById(R.id.tv_Item_Text);
			viewHolder.spacerTop = (TextView) parentView.findViewById(R.id.spacerTxtView_1);
			viewHolder.spacerBottom = (TextView) parentView.findViewById(R.id.spacerTxtView_2);
			viewHolder.itemImage = (ImageView) parentView.findViewById(R.id.item_ImgView);
			viewHolder.arrowImage = (ImageView) parentView.findViewById(R.id.arrowImgView);
			viewHolder.newBadge = (ImageView) parentView.findViewById(R.id.isNewImgFeatured);
			viewHolder.separator = parentView.findViewById(R.id.separator);

			parentView.setTag(viewHolder);

		} else {

			// A recycled row carries the holder stored in its tag when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Set the ID of the view from the offers list
		parentView.setId(items.get(position).getId());

		// Headers and spacers share the transparent background, so one flag covers both.
		final boolean isHeaderOrSpacer = items.get(position).isSpacer() || items.get(position).isHeader();

		// Set the row background
		setRowBackgroundAt(viewHolder.parentLayout, position, isHeaderOrSpacer);

		// Check to see if the item is a header
		if (items.get(position).isHeader()) {

			// Header rows hide all offer content and show both spacers; spacer rows show only the
			// bottom one.
			viewHolder.arrowImage.setVisibility(View.GONE);
			viewHolder.itemImage.setVisibility(View.GONE);
			viewHolder.newBadge.setVisibility(View.GONE);
			viewHolder.titleText.setVisibility(View.GONE);

			viewHolder.spacerTop.setVisibility(View.VISIBLE);

			viewHolder.spacerBottom.setVisibility(View.VISIBLE);
			// Hide the separator
			viewHolder.separator.setVisibility(View.GONE);

		} else if (items.get(position).isSpacer()) {
			viewHolder.arrowImage.setVisibility(View.GONE);
			viewHolder.itemImage.setVisibility(View.GONE);
			viewHolder.newBadge.setVisibility(View.GONE);
			viewHolder.titleText.setVisibility(View.GONE);

			viewHolder.spacerTop.setVisibility(View.GONE);

			viewHolder.spacerBottom.setVisibility(View.VISIBLE);
			// Hide the separator
			viewHolder.separator.setVisibility(View.GONE);

		} else {
			// Each branch sets every visibility again because a recycled view keeps whatever state
			// its previous row left.
			viewHolder.spacerTop.setVisibility(View.GONE);
			viewHolder.spacerBottom.setVisibility(View.GONE);

			// If item has drawable then display it
			if (items.get(position).getIconRes() != -1) {
				viewHolder.itemImage.setVisibility(View.VISIBLE);

				viewHolder.itemImage.setImageDrawable(context.getResources().getDrawable(
						items.get(position).getIconRes()));
			} else {
				viewHolder.itemImage.setVisibility(View.GONE);
			}
			viewHolder.arrowImage.setVisibility(View.VISIBLE);
			viewHolder.titleText.setVisibility(View.VISIBLE);
			viewHolder.titleText.setText(items.get(position).getTitle());

			// Check if the item is tagged as new

			if (items.get(position).isNew()) {

				viewHolder.newBadge.setVisibility(View.VISIBLE);
			} else {
				viewHolder.newBadge.setVisibility(View.GONE);
			}

			// Check to see if next row is a header or spacer
			if (((position + 1) < items.size()) && !(items.get(position + 1).isHeader())
					&& !(items.get(position + 1).isSpacer())) {
				// A separator appears only when an ordinary row follows; the last row and rows
				// before a header or spacer get none.
				viewHolder.separator.setVisibility(View.VISIBLE);
			} else {
				viewHolder.separator.setVisibility(View.GONE);
			}

			// Both ids share one condition, so if either the activation check or the autodiscovery
			// preference is true, both rows show the on toggle.
			if ((items.get(position).getId() == R.id.rewards_plus) || (items.get(position).getId() == R.id.rewarding_tv)) {

				// These rows show an on/off toggle instead of the disclosure arrow
				if (RewardsUtils.isRewardsPlusActivated(context) || AppPreferences.getAutodiscovery()) {
					viewHolder.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.toggle_on));
				} else {
					viewHolder.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.toggle_off));
				}
			} else {
				// Setting the disclosure image here also replaces a toggle left by a recycled
				// view.
				viewHolder.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.disclosure));
			}
		}

		return parentView;
	}
}
