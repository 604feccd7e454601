/*
 * Collects a claimant's name, address, country and payment email for a promotion ticket and turns
 * them into a claim. The fields are prefilled from the values RaffleHelper holds. The next button
 * gets a ShippingDetailsClickListener holding this activity. submitShippingDetails saves the
 * fields and packs them, with the ticket and promotion ids and the stored user identity, into a
 * map. It then builds a claim URL from that map and starts a UrlShortenTask in the background.
 * onShortened mails the claim and closes the screen, onShortenFailed shows an alert, and the three
 * dialog callbacks are empty.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.EarnGifts.promotions.raffle.RaffleHelper;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.DialogListener;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.UrlShortenTask;
import com.renlato.android.junowallet.Util.UrlShortenerCallback;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.Types.ResultCode;

import java.util.HashMap;

/******************************************************
 * 
 * Activity for entering the shipping details of a promotion claim.
 *
 */
public class PromotionsShippingDetailsActivity extends SherlockFragmentActivity implements UrlShortenerCallback, DialogListener {
	
	private final String tag = getClass().getSimpleName();
	// UI Refs
	private EditText nameEdit, addressEdit, countryEdit, emailEdit;
	private TextView nameLabel, addressLabel, countryLabel, infoView, emailLabel;
	private Button nextButton;
	// data
	private String promoId, promoName, ticketId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.raffles_claim_mail);
		
		// The three ids come from the launching intent's extras. Without extras they stay null and
		// are later put into the claim map as they are.
		if(getIntent() != null && getIntent().getExtras() != null){
			ticketId = getIntent().getExtras().getString("ticket_id");
			promoId = getIntent().getExtras().getString("promo_id");
			promoName = getIntent().getExtras().getString("promo_name");
		}
		
		setupActionBar();
		infoView = (TextView) findViewById(R.id.infoTxtView);
		nameLabel = (TextView) findViewById(R.id.nameLabelTxtView);
		addressLabel = (TextView) findViewById(R.id.addressLabelTxtView);
		countryLabel = (TextView) findViewById(R.id.countryLabelTxtView);
		emailLabel = (TextView) findViewById(R.id.emailLabelTxtView);
		nameEdit = (EditText) findViewById(R.id.nameEdt);
		addressEdit = (EditText) findViewById(R.id.addressEdt);
		countryEdit = (EditText) findViewById(R.id.countryEdt);
		emailEdit = (EditText) findViewById(R.id.emailEdt);
		nextButton = (Button) findViewById(R.id.nextBtn);
		
		nextButton.setOnClickListener(new ShippingDetailsClickListener(this));
		nextButton.setText(Localizer.getString("next"));
		
		/* set text values */
		nameEdit.setText(RaffleHelper.getShippingName(this));
		addressEdit.setText(RaffleHelper.getShippingAddress(this));
		countryEdit.setText(RaffleHelper.getShippingCountry(this));
		emailEdit.setText(RaffleHelper.getShippingEmail(this));
		
		nameLabel.setText(Localizer.getString("full_name"));
		addressLabel.setText(Localizer.getString("shipping_address"));
		countryLabel.setText(Localizer.getString("shipping_country"));
		emailLabel.setText(Localizer.getString("paypal_email"));
		
		infoView.setText(Localizer.getString("shipping_address_desc"));
		
	}
	
	/***
	 * Saves the entered shipping details and submits them as a claim.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void submitShippingDetails() {
		// Each field is trimmed before it is saved and sent, so leading or trailing spaces never
		// reach the claim.
		String name = nameEdit.getText().toString().trim();
		String address = addressEdit.getText().toString().trim();
		String country = countryEdit.getText().toString().trim();
		String email = emailEdit.getText().toString().trim();
		
		// save the entered details
		RaffleHelper.saveShippingDetails(this, name, address, country, email);
		
		// If both name lookups return their empty-string argument, userName below becomes a single
		// space. An identifier lookup returning its argument sends -1 as userId.
		String firstName = AppPreferences.getAiFirstName("");
		String lastName = AppPreferences.getAiLastName("");
		String userId = AppPreferences.getUserIdentifier("-1");
		
		String shippingName = name;
		String shippingAddress = address;
		String shippingCountry = country;
		String shippingEmail = email;
		
		promoName = promoName.trim();
		
		/* sending the mail data */
		HashMap<String, String> mailData = new HashMap<String, String>();
		
		// Keys follow the field names except the email, which goes under paypal, matching the
		// paypal_email label shown for that field.
		mailData.put("promoId", promoId);
		mailData.put("promoTitle", promoName);
		mailData.put("userName", firstName + " " + lastName);
		mailData.put("userId", userId);
		mailData.put("ticketId", ticketId);
		mailData.put("shippingName", shippingName);
		mailData.put("shippingAddress", shippingAddress);
		mailData.put("shippingCountry", shippingCountry);
		mailData.put("paypal", shippingEmail);
		
		String url = RaffleHelper.buildClaimUrl(mailData);
		
		// executeOnExecutor exists only from API 11 (Honeycomb), hence the @TargetApi on this
		// method. Older devices fall back to execute(). The thread pool lets this task run
		// alongside other AsyncTasks instead of waiting behind them.
		if (Build.VERSION.SDK_INT >= 11) {
			new UrlShortenTask(true,url, this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			new UrlShortenTask(true,url, this, this).execute();
		}
		
	}
	
	/***
	 * Check whether the name, address and country fields are filled.
	 */
	final boolean isFormFilled(){
		boolean isFilled = false;
		
		if(nameEdit.getText().toString().length() > 0 && addressEdit.getText().toString().length() > 0 && countryEdit.getText().toString().length() > 0){
			isFilled = true;
		}
		return isFilled;
	}
	
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		// Replaces the standard action bar content with a custom title layout. tv_title can only
		// be found after setCustomView has inflated that layout.
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar_mysteryoffers_section);
		TextView title = ((TextView) findViewById(R.id.tv_title));
        title.setText(getString(R.string.mailing_title));
	}

	
	/**
	 * The dialog callbacks do nothing and exist to satisfy DialogListener.
	 */
	@Override
	public void onDialogInputToggle(DialogFragment df, DialogInterface dialog, String text, boolean isChecked) {
	}

	
	@Override
	public void onDialogInput(DialogFragment df, DialogInterface dialog, String text) {
		
	}

	@Override
	public void onDialogButton(DialogFragment df, DialogInterface dialog) {
		
	}

	
	@Override
	public void onShortened(String url) {
		
		// The shortened link is mailed with the ticket id, promotion id and trimmed promotion
		// name. finish() then returns the user to the previous screen.
		RaffleHelper.emailWinnerClaim(this, ticketId, promoId, promoName, url);
		finish();
		
	}

	@Override
	public void onShortenFailed(String result, ResultCode code) {
		// The alert is skipped once the activity is finishing, because showing a dialog on a
		// closing window can throw.
		if(!isFinishing()){
			JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), result);
		}
	}

	
	
}
