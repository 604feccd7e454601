/*
 * Fetches the current user's call offers through the shared loader, keeps each element of the JSON
 * array, and lists them with rows built from each offer's fields. The adapter wraps the same
 * offers list that onItemClick reads, so a row's position picks the offer handed to CallDetails. A
 * null reply adds nothing. JSON that fails part way keeps the offers read before the failure.
 */
package com.renlato.android.junowallet.EarnGifts.rewardspercall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.EarnGifts.CallDetails;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JWImageView;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.DataLoader;
import com.renlato.android.junowallet.net.callbacks.MessageCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the pay-per-call offers of the calls URL (a JSON array of offer objects). Tapping one opens
 * CallDetails with the offer as its "jsonItem".
 */
public class RewardsPerCall extends Activity implements View.OnClickListener, MessageCallback, AdapterView.OnItemClickListener {

	/**
	 * Filled in onMessage; read by the adapter and by onItemClick.
	 */
	private ArrayList<JSONObject> offers = new ArrayList<JSONObject>();
	private ListView list;
	private TextView emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystery_calls);
		Localizer.setTextById(this, R.id.tv_title, "rewards_per_call");
		findViewById(R.id.done).setOnClickListener(this);
		list = (ListView) findViewById(R.id.offers_table);
		emptyView = (TextView) findViewById(R.id.offers_empty_list);
		list.setOnItemClickListener(this);

		// The dialog stays up until onMessage dismisses it.
		JunoUtil.showProgressDialog(this, null, Localizer.getString("loading", this));
		// "-1" is passed as the default of the stored user id.
		new DataLoader(this, this).load(Constants.getBaseUrl() + "calls.php?Method=GetCallOffers&UserID="
				+ AppPreferences.getUserIdentifier("-1"), false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.done)
			finish();
	}

	@Override
	public void onMessage(String response) {
		JunoUtil.dismissProgressDialog();
		if (response != null) {
			try {
				JSONArray array = new JSONArray(response);
				for (int i = 0; i < array.length(); i++)
					offers.add(array.getJSONObject(i));
			} catch (JSONException e) {
				com.b.a.d.a(e);
			}
		}
		// The text is set in every case, but it is only visible when no offer was loaded.
		emptyView.setText(Localizer.getString("empty_list_ok", this));
		emptyView.setVisibility(offers.isEmpty() ? View.VISIBLE : View.GONE);
		// Resource id 0 is never inflated, because getView builds each row itself.
		list.setAdapter(new ArrayAdapter<JSONObject>(this, 0, offers) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				JSONObject offer = getItem(position);
				// Inflates a new row on every call instead of reusing convertView.
				View row = getLayoutInflater().inflate(R.layout.mystery_call_item, null);
				row.findViewById(R.id.header).setVisibility(View.GONE);
				((JWImageView) row.findViewById(R.id.photo)).setImageFromUri(offer.optString("ImageURL"));
				((TextView) row.findViewById(R.id.name)).setText(offer.optString("Title"));
				((TextView) row.findViewById(R.id.msg)).setText(offer.optString("ShortDesc") + " "
						+ offer.optString("L-PayoutDollor"));
				return row;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The offer goes over as its JSON text, since an Intent extra cannot hold a JSONObject.
		startActivity(new Intent(this, CallDetails.class).putExtra("jsonItem", offers.get(position).toString()));
	}
}
