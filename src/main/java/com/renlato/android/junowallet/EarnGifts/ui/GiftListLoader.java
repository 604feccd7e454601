/*
 * Loads a comma-separated list of gift ids one at a time, then draws them as rows in a
 * LinearLayout of the hosting Activity. startLoading splits the list and sends the first request.
 * Each onGiftsLoaded call handles one response and then either sends the request for the next id
 * or renders the result. nextIndex and giftCount are the only state that moves the chain forward,
 * so each request must finish before the next one starts. Failed ids show an alert and are left
 * out, and the remaining ids still load.
 */
package com.renlato.android.junowallet.EarnGifts.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.EarnGifts.model.GiftStore;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;

import java.util.ArrayList;

public class GiftListLoader implements GiftListCallback {

	private String giftIdList;
	private String[] giftIds;
	/**
	 * Set by startLoading; nextIndex always points at the next id to request, so nextIndex equal
	 * to giftCount means the last request is pending or done.
	 */
	private int giftCount = 0;
	private int nextIndex = 0;
	
	private ApiClient request;
	private ProgressDialog progressDialog;
	private Context context;
	private ArrayList<GiftRecord> gifts;
	private int containerId;
	
	/**
	 * Row background choice: a lone row is fully rounded, otherwise the first row is top-rounded,
	 * the last bottom-rounded and the rest square.
	 */
	private final int ROUND_FULL = 0, ROUND_TOP = 1, ROUND_MIDDLE = 2, ROUND_BOTTOM = 3;
	
	public GiftListLoader (Context context, String giftIdList, int containerId)
	{
		super();
		
		this.context = context;
		this.giftIdList = giftIdList;
		request = new ApiClient(context, this);
		gifts = new ArrayList<GiftRecord>();
		this.containerId = containerId;
	}
	
	public void startLoading() {
	
		// A list such as "12,34,56" gives three ids; a list of only commas splits to an empty
		// array, so nothing is requested and no dialog appears.
		giftIds = giftIdList.split(",");
		giftCount = giftIds.length;
		
		if (giftCount > 0) {
			request.getVenueBalance(giftIds[nextIndex]);
			// The progress dialog is shown only for the first request; the first callback hides it
			// and later requests run without one.
			showProgress();
			nextIndex++;
		}
	}
	
	@Override
	public void onGiftsLoaded(ArrayList<GiftRecord> items) {
		
		hideProgress();
		
		JunoUtil.VenueResult result = JunoUtil.extractVenueResult(context, items);
		if (!result.success) {

			String message = JunoUtil.isBlank(result.message) ? Localizer.getString("check_internet",context) : result.message;
			
			JunoUtil.showAlertDialog(context, Localizer.getString("failed",context), message);
		}
		else {
			// Only the first record of a successful response is kept, added both to this screen's
			// list and to GiftStore.
			if (items.size() > 0) {
				
				GiftRecord gift = items.get(0);
				gifts.add(gift);
				GiftStore.update(gift);
			}
		}
		
		// Request the next gift until all ids are loaded, then show the list
		if (nextIndex >= giftCount) {
			hideProgress();
			renderGifts();
		}
		else {
			request.getVenueBalance(giftIds[nextIndex]);
			nextIndex++;
		}
	}
	
	
	private void showProgress() {
		
		String message = Localizer.getString("loading",context);
		progressDialog = JunoUtil.createProgressDialog(context,  null, message);
	}
	
	
	/**
	 * Dismiss errors from a detached window are ignored, and the field is nulled so that repeated
	 * calls do nothing.
	 */
	private void hideProgress() {
		
		try
		{
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		catch (IllegalArgumentException e) {	
			// ignore
		}
	}
	
	/**
	 * The context must be an Activity that holds containerId. The container is emptied first, so
	 * calling this again redraws the rows instead of adding copies.
	 */
	public void renderGifts() {
		
		if (gifts != null) {
			LinearLayout container = (LinearLayout)((Activity)context).findViewById(containerId);
			container.removeAllViews();
		
			for (int i = 0; i < gifts.size(); i++) {
				int position;
				// For three gifts the positions come out as TOP, MIDDLE, BOTTOM; for one gift as
				// FULL.
				if (gifts.size() == 1)
					position = ROUND_FULL;
				else if (i == 0)
					position = ROUND_TOP;
				else if (i == gifts.size()-1)
					position = ROUND_BOTTOM;
				else
					position = ROUND_MIDDLE;
				
				addGiftRow(container, gifts.get(i), position);
			}
		}
	}
	
	
	private void addGiftRow (LinearLayout container, GiftRecord gift, int position) {
		
		// Inflates a fresh row with no parent, reuses the balance-history item layout and hides
		// its date and flag parts.
		View view = ((Activity)context).getLayoutInflater().inflate(R.layout.junocredit_history_list_item, null);
		LinearLayout layout;
		ImageView divider;
		TextView txtName, txtPoints, txtExtraInfo, txtDateTime;
		View flagSection;
		
		layout = (LinearLayout) view.findViewById(R.id.point_bal_background);
		divider = (ImageView) view.findViewById(R.id.point_bal_divider);
		txtName = (TextView) view.findViewById(R.id.point_bal_name);
		txtPoints = (TextView) view.findViewById(R.id.point_bal_balance);
		txtExtraInfo = (TextView) view.findViewById(R.id.point_bal_address);
		txtDateTime = (TextView) view.findViewById(R.id.point_bal_gift_points);
		flagSection = (View) view.findViewById(R.id.point_bal_flag_section);
		
		txtDateTime.setVisibility(View.GONE);
		flagSection.setVisibility(View.GONE);
		txtName.setText(gift.getName());
		String points = JunoUtil.formatPoints(gift.getCurrBalance());
		// The formatted current balance is fitted to the points view with the arguments 16 and 70,
		// and the gift address goes in the extra-info line.
		JunoUtil.fitTextToWidth(txtPoints, points, 16, 70);
		txtExtraInfo.setText(gift.getAddress());

		switch (position) {
		
			case ROUND_FULL: 
				layout.setBackgroundResource(R.drawable.list_fullround_bg); 
				break;
				
			case ROUND_TOP:
				layout.setBackgroundResource(R.drawable.list_topround_bg); 
				break;
				
			case ROUND_MIDDLE:
				// Only middle and bottom rows show the divider, which separates them from the row
				// above.
				divider.setVisibility(View.VISIBLE);
				layout.setBackgroundResource(R.drawable.list_middle_bg); 
				break;
				
			case ROUND_BOTTOM:
				divider.setVisibility(View.VISIBLE);
				layout.setBackgroundResource(R.drawable.list_bottomround_bg); 
				break;
		}
		
		// Rows are added in list order and made clickable and focusable; no click listener is
		// attached here.
		container.addView(view);
		layout.setClickable(true);
		layout.setFocusable(true);
	}
}
