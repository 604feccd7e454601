/*
 * Binds a list of HasOffersOffer items to rows inflated from R.layout.hasoffer_snippet. Each row's
 * child views are cached in a HasOffersViewHolder kept in the row's tag, so recycled rows skip the
 * lookups. getView fills the title and description, an optional payout line, an optional colored
 * status, a thumbnail from the shared ImageLoader, and a badge. The badge comes from the offer's
 * checked flag or from a per-category level read from AppPreferences. The loading flag is only
 * stored here; the scroll listeners set it before asking for the next page and skip new requests
 * while it is true.
 */
package com.renlato.android.junowallet.EarnGifts.hasoffers;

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
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;
import com.renlato.android.junowallet.Util.localization.Localizer;

import java.text.DecimalFormat;
import java.util.List;

public class HasOffersAdapter extends BaseAdapter {

	private Context context;
	private List<HasOffersOffer> offers;
	private LayoutInflater inflater;
	/**
	 * Both constructors set this to true, so getView always applies setRowBackground.
	 */
	private boolean rowBackgroundEnabled;
	private boolean loading = false;
	private ImageLoader imageLoader;
	/**
	 * When true, rows show a computed payout and use getLink as the description; when false,
	 * getName is shown and the payout view is hidden.
	 */
	private boolean showPayout;
	/**
	 * Only the six-argument constructor can turn the status column on.
	 */
	private boolean showStatus;
	/**
	 * When true, the last row of a list with more than one row gets the middle background instead
	 * of the flat one.
	 */
	private boolean flatLastRow = false;
	
	/**
	 * Same as the six-argument form, with the status column off.
	 */
	public HasOffersAdapter(Context context, List<HasOffersOffer> list, ImageLoader imageloader, boolean enablePayout, boolean flatLast) {
		this.context = context;
		this.offers = list;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rowBackgroundEnabled = true;
		imageLoader = imageloader;
		this.showPayout = enablePayout;
		this.showStatus = false;
		this.setFlatLastRow(flatLast);
	}
	
	public HasOffersAdapter(Context context, List<HasOffersOffer> list, ImageLoader imageloader, boolean enablePayout, boolean enableStatus, boolean flatLast) {
		this.context = context;
		this.offers = list;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rowBackgroundEnabled = true;
		imageLoader = imageloader;
		this.showPayout = enablePayout;
		this.showStatus = enableStatus;
		this.setFlatLastRow(flatLast);
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView draws nothing instead of failing.
		return offers != null ? offers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return offers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids change whenever the list changes.
		return position;
	}
	
	/**
	 * A lone row, or the last row when flatLastRow is false, gets the flat background; all other
	 * rows get the middle one. With count 3 and flatLastRow false, positions 0 and 1 get
	 * list_middle_bg and position 2 gets list_flat_bg; with flatLastRow true, all three get
	 * list_middle_bg.
	 */
	public void setRowBackground(View row, int position, int count) {
		if(count == 1) {
			row.setBackgroundResource(R.drawable.list_flat_bg);
		}
		else if(position == count-1 && !this.flatLastRow){
			row.setBackgroundResource(R.drawable.list_flat_bg);
		}
		else{
			row.setBackgroundResource(R.drawable.list_middle_bg);
		}
	}
	
	/**
	 * Takes the count from the current list size, so the list must not be null here.
	 */
	public void setRowBackground(View row, int position) {
		setRowBackground(row, position, offers.size());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HasOffersViewHolder holder = null;
		View v = null;
		// A fresh row is inflated and its children looked up once; a recycled row brings its
		// holder back through getTag.
		if(convertView == null) {
			v = inflater.inflate(R.layout.hasoffer_snippet, null);
			holder = new HasOffersViewHolder();
			holder.itemLayout = (RelativeLayout) v.findViewById(R.id.item);
			holder.titleView = (TextView) v.findViewById(R.id.titleTxtView);
			holder.descriptionView = (TextView) v.findViewById(R.id.descriptionTxtView);
			holder.payoutView = (TextView) v.findViewById(R.id.payoutTxtView);
			holder.imageView = (ImageView) v.findViewById(R.id.image);
			holder.hotOffersView = (ImageView) v.findViewById(R.id.hotOffersImageView);
			holder.statusView = (TextView) v.findViewById(R.id.statusTxtView);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (HasOffersViewHolder) v.getTag();
		}
		
		// Each visibility, color and image below is set on both branches, because a recycled row
		// still shows whatever the previous offer left on it.
		if(rowBackgroundEnabled)
			this.setRowBackground(holder.itemLayout, position);
		holder.titleView.setText(offers.get(position).getId());
		if(this.showPayout){
			// Falls back to getName when getLink is empty or only whitespace.
			String description = offers.get(position).getLink().trim().compareTo("") == 0 ? offers.get(position).getName() : offers.get(position).getLink();
			holder.descriptionView.setText(description);
			// getImageUrl is read as a number (0.3 when it does not parse), scaled by 0.25 and
			// shown with two decimals. For example, "2.00" becomes 0.5, formatted "0.50", then
			// passed through prefixDollarSign and followed by the localized junocredits text.
			float payout = JunoUtil.parseFloatOrDefault(offers.get(position).getImageUrl(), 0.3f);
			payout = payout * 0.25f;
			DecimalFormat formatter = new DecimalFormat("0.00");
			String payoutStr = formatter.format(payout);
			payoutStr = JunoUtil.prefixDollarSign(payoutStr);
			holder.payoutView.setVisibility(View.VISIBLE);
			holder.payoutView.setText(payoutStr + " " + Localizer.getString("junocredits", context));
		}
		else{
			holder.descriptionView.setText(offers.get(position).getName());
			holder.payoutView.setVisibility(View.GONE);
		}
		// An "active" status in any letter case is drawn green; anything else is drawn red.
		if(showStatus){
			String status_of_deal = offers.get(position).getDealType();
			
			if("active".compareToIgnoreCase(status_of_deal) == 0)
				holder.statusView.setTextColor(context.getResources().getColor(R.color.green));
			else
				holder.statusView.setTextColor(context.getResources().getColor(R.color.red_status));
			holder.statusView.setVisibility(View.VISIBLE);
			holder.statusView.setText(status_of_deal);
		}
		else
			holder.statusView.setVisibility(View.GONE);
		// A blank URL shows icon_no_image directly instead of calling the image loader.
		String url = offers.get(position).getCarrier();
		if(!JunoUtil.isBlank(url)) {
			imageLoader.loadImageInMemory(url, holder.imageView, R.drawable.icon_no_image, context.getResources().getDimension(R.dimen.has_offer_thumbnail_width), context.getResources().getDimension(R.dimen.has_offer_thumbnail_height));
		} else {
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_no_image));
		}
		String category = offers.get(position).getCategory();
		// The preference stored under the offer's category must be a numeric string; a level of 0
		// turns the ribbon rule off for that category.
		int level = Integer.parseInt(AppPreferences.getPrefValue(context, category));
		// The checked flag wins over the level rule. A checked offer shows hot_offer; otherwise an
		// offer whose getPoints is at least the level, such as 7 against a level of 5, shows
		// full_blue_ribbon; all others hide the badge.
		if(offers.get(position).isChecked()) { 
			holder.hotOffersView.setImageDrawable(context.getResources().getDrawable(R.drawable.hot_offer));
			holder.hotOffersView.setVisibility(View.VISIBLE);
		}
		else if(level != 0 && offers.get(position).getPoints() >= level) {
			holder.hotOffersView.setImageDrawable(context.getResources().getDrawable(R.drawable.full_blue_ribbon));
			holder.hotOffersView.setVisibility(View.VISIBLE);			
		} 
		else {
			holder.hotOffersView.setVisibility(View.GONE);
		}
		holder.titleView.setSelected(true);
		/* Preventing overrule of OnItemClickListener of ListView by any of its children */
		((ViewGroup)v).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	
		return v;
	}
	public void setFlatLastRow(boolean fl){
		this.flatLastRow = fl;
	}
	/**
	 * Holds the child views found once per inflated row; its private fields are reachable from the
	 * enclosing adapter.
	 */
	static public class HasOffersViewHolder {
		private TextView titleView;
		private TextView descriptionView;
		private TextView payoutView;
		private TextView statusView;
		private ImageView imageView;
		private ImageView hotOffersView;
		private RelativeLayout itemLayout;
	}

	/**
	 * Read by the scroll listeners so a second page load does not start while one is pending.
	 */
	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}
}
