/*
 * Asks the ApiClient for the balance data of a single gift id and shows a loading dialog while
 * waiting. ApiClient calls back through onGiftsLoaded, which closes the dialog. On failure it
 * shows an alert; on success it stores the first returned record in GiftStore.
 */
package com.renlato.android.junowallet.EarnGifts.ui;

import android.app.ProgressDialog;
import android.content.Context;

import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.EarnGifts.model.GiftStore;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;

import java.util.ArrayList;

@Deprecated
public class GiftDetailDialog implements GiftListCallback {

	private ApiClient request;
	private ProgressDialog progressDialog;
	Context context;
	String giftId;
	
	public GiftDetailDialog(Context context, String giftId) {
		super();
		
		this.context = context;
		this.giftId = giftId;
		// Registers this object as the callback, so onGiftsLoaded receives this dialog's
		// responses.
		request = new ApiClient(context, this);
	}
	
	public void redeem() {
		request.getVenueBalance(giftId);
		showProgress();
	}
	
	@Override
	public void onGiftsLoaded(ArrayList<GiftRecord> items) {
		
		hideProgress();
		
		// On failure the result's own message is shown, or a localized internet-check text when
		// that message is blank.
		JunoUtil.VenueResult result = JunoUtil.extractVenueResult(context, items);
		if (!result.success) {

			String message = JunoUtil.isBlank(result.message) ? Localizer.getString("check_internet",context) : result.message;
			
			JunoUtil.showAlertDialog(context, Localizer.getString("failed",context), message);
		}
		else {
			// Reached only when extractVenueResult reports success; only the first record is used.
			GiftRecord gift = items.get(0);
			
			GiftStore.update(gift);
		}
	}
	
	private void showProgress() {
		
		String message = Localizer.getString("loading",context);
		progressDialog = JunoUtil.createProgressDialog(context,  null, message);
	}
	
	/**
	 * dismiss can throw IllegalArgumentException when the dialog's window is no longer attached,
	 * so the exception is ignored and the field is still cleared on the normal path.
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
}
