/*
 * Lists offers fetched in the background, each shown as a row with an image, a title and a short
 * description. onCreate installs an empty adapter and calls loadOffers, which shows a progress
 * dialog and runs the fetch on a new thread. The loader reports back through onMessage, which
 * parses a JSON array into the items field and calls refreshList. refreshList swaps in a new
 * adapter over those items, or shows an empty-list message in place of the list.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JWImageView;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.PagedListAdapter;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.DataLoader;
import com.renlato.android.junowallet.net.callbacks.MessageCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MysteryCalls extends Activity implements View.OnClickListener, MessageCallback {

	private JunoWalletApp app;
	private TextView emptyView;

	/**
	 * Created with this activity as both context and callback, so its results arrive in onMessage.
	 */
	DataLoader offerLoader;
	private Thread loaderThread;
	private ListView list;
	/**
	 * Filled by onMessage; loadOffers replaces it with a fresh list before each fetch.
	 */
	private ArrayList<JSONObject> items;

	private MysteryCallAdapter adapter;

	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.mystery_calls);

		Localizer.setTextById(this, R.id.tv_title, "mystery_calls");

		app = (JunoWalletApp)getApplication();

		list = (ListView) findViewById(R.id.offers_table);
		emptyView = (TextView)findViewById(R.id.offers_empty_list);

		// The adapter starts out empty; this list is separate from the items field.
		ArrayList<JSONObject> items = new ArrayList<JSONObject>();

		adapter = new MysteryCallAdapter(this, 0, items);
		list.setAdapter(adapter);

		offerLoader = new DataLoader(this, this);

		loadOffers();
	}

	@Override public void onStart() { 
		super.onStart();

	}

	@Override
	public void onResume() 
	{
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.done:
			finish();
			break;
		}
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	}

	private boolean loadOffers() {
		JunoUtil.showProgressDialog(this, null, "Loading");

		// Reset before the thread starts, so onMessage always has a list to add to.
		items = new ArrayList<JSONObject>();

		loaderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs the loader's fetch on the new thread; its response comes back through
				// onMessage.
				offerLoader.fetchMysteryCalls(null);
			}
		});
		loaderThread.start();

		return true;
	}
	
	@Override
	public void onMessage(String response) {
		JunoUtil.dismissProgressDialog();
		
		// A null response skips parsing, so the list stays empty and refreshList shows the empty
		// message.
		if(response != null) {
			try {
				JSONArray offers = new JSONArray(response);
				for (int i = 0; i < offers.length(); i++) {
					items.add(offers.getJSONObject(i));
				}
			} catch (JSONException e) {
				com.b.a.d.a(e);
			} 
		}
		refreshList();
	}

	/**
	 * Both views are reset to show the list, and the empty case then reverses that. A non-empty
	 * list gets a new adapter without a load-more row and scrolls back to the top.
	 */
	public void refreshList(){
		emptyView.setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		ArrayList<JSONObject> items = this.items;
		if (items != null && items.size() > 0) {
			adapter = new MysteryCallAdapter(this, 0, items);
			adapter.setShowLoadMore(false);
			list.setAdapter(adapter);
			list.setSelectionFromTop(0, 0);

		} else {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(Localizer.getString("empty_list_ok", this));
			list.setVisibility(View.GONE);
		}
		// Row clicks are consumed and do nothing.
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			}
		});
	}
	
	/**
	 * Builds each row from an offer's Title, ImageURL and ShortDesc, and the first row also shows
	 * the section header.
	 */
	private class MysteryCallAdapter extends PagedListAdapter {

		public MysteryCallAdapter(Context context, int textViewResourceId,
				List<?> items) {
			super(context, textViewResourceId, items, true);
		}

		@Override
		public View getItemView(Object elem, int position, View convertView, ViewGroup parent) {
			JSONObject item = (JSONObject) elem;

			String name = null;
			String imageUrl = null;
			String desc = null;

			// A missing key throws on that read and leaves it and any later field null; for
			// example, no Title leaves all three null, so the row is blank.
			try {
				name = item.getString("Title");	
				imageUrl = item.getString("ImageURL");
				desc = item.getString("ShortDesc");
			} catch (JSONException e) {
				com.b.a.d.a(e);
				e.printStackTrace();
			}

			// A new row is inflated for every position, and convertView is not reused.
			View rowView = MysteryCalls.this.getLayoutInflater().inflate(R.layout.mystery_call_item, null);

			LinearLayout layout = (LinearLayout)rowView.findViewById(R.id.item);
			TextView header = (TextView)rowView.findViewById(R.id.header);      
			if(position == 0) {
				header.setText(Localizer.getString("mystery_header", MysteryCalls.this));
				header.setVisibility(View.VISIBLE);
			} else {
				header.setVisibility(View.GONE);
			}
			if (hasFooter) setItemBackground(layout, position);
			JWImageView avatar = (JWImageView)rowView.findViewById(R.id.photo);
			TextView nameLabel = (TextView)rowView.findViewById(R.id.name);
			TextView msgLabel = (TextView)rowView.findViewById(R.id.msg);

			avatar.setImageFromUri(imageUrl);
			nameLabel.setText(name);
			msgLabel.setText(desc);
			nameLabel.setSelected(true);

			((ViewGroup) rowView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

			// Blocking descendant focus keeps clicks on the row rather than on its child views.
			return rowView;
		}
	}
}
