/*
 * Hosts the gift card, offers and music fragments in action bar tabs, plus a header that opens
 * AddCard and a bottom TabView. Gift list replies (onGiftsLoaded) and account updates (setState)
 * end by refreshing the fragment tagged "cards". A CardRefreshReceiver for the track progress and
 * completion broadcasts is registered only between onResume and onPause. onActivityResult handles
 * the passcode result and the AddCard result.
 */
package com.renlato.android.junowallet.wallet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.CommonView.TabView;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.card.CardStore;
import com.renlato.android.junowallet.net.CardRedeemer;
import com.renlato.android.junowallet.net.callbacks.AccountCallback;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;
import com.renlato.android.junowallet.net.model.WalletAccount;
import com.renlato.android.junowallet.wallet.cardview.AddCard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The wallet home (tab 0 of the bottom menu): gift cards, saved offers and music in three action
 * bar tabs. Extra "tab" selects the tab and "trackId" stays on the intent for the music tab.
 */
public class MyJunoWallet extends SherlockFragmentActivity implements GiftListCallback, AccountCallback {

	private View headerView;
	private View footerView;
	private TabView tabView;
	private CardRefreshReceiver refreshReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_junowallet);

		headerView = findViewById(R.id.wallet_header);
		footerView = findViewById(R.id.wallet_footer);
		Localizer.setTextById(this, R.id.wallet_header, "add_gift_cards");
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1001 is matched in onActivityResult to refresh the cards.
				startActivityForResult(new Intent(MyJunoWallet.this, AddCard.class), 1001);
			}
		});

		tabView = (TabView) findViewById(R.id.tabView);
		tabView.setSelectedTab(0);

		// The receiver is only created here; registration happens in onResume.
		refreshReceiver = new CardRefreshReceiver(this);

		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(false);
		bar.setIcon(android.R.color.transparent);
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		bar.setCustomView(R.layout.titlebar_hasoffers_section);
		Localizer.setTextById(this, R.id.tv_title, "my_junowallet");
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		bar.addTab(bar.newTab().setText(Localizer.getString("gift_cards", this))
				.setTabListener(new WalletTabListener<GiftCardListFragment>(this, "cards", GiftCardListFragment.class, 0)));
		bar.addTab(bar.newTab().setText(getString(R.string.offers_Tab))
				.setTabListener(new WalletTabListener<WalletListFragment>(this, "offers", WalletListFragment.class, 1)));
		bar.addTab(bar.newTab().setText(getString(R.string.music_Tab))
				.setTabListener(new WalletTabListener<TrackListFragment>(this, "music", TrackListFragment.class, 2)));

		// On recreation the saved index wins over the intent extra. For example, a launch with tab
		// 2 that the user switched to tab 0 before a rotation comes back on 0.
		int tab = getIntent().getIntExtra("tab", 0);
		if (savedInstanceState != null) {
			tab = savedInstanceState.getInt("tab_Index", tab);
		}
		bar.setSelectedNavigationItem(tab);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one onCreate reads.
		outState.putInt("tab_Index", getSupportActionBar().getSelectedNavigationIndex());
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("com.renlato.android.junowallet.UpdateTrackProgressEvent");
		filter.addAction("com.renlato.android.junowallet.TrackCompleteEvent");
		// From API 34, receivers registered at runtime must state whether they are exported, and
		// RECEIVER_NOT_EXPORTED limits them to the app's own broadcasts.
		if (Build.VERSION.SDK_INT >= 34) {
			registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(refreshReceiver, filter);
		}
		// Counts are refreshed on every resume, including the return from AddCard.
		tabView.updateCounts();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This pairs with the registration in onResume. Unregistering a receiver that is not
		// registered throws.
		unregisterReceiver(refreshReceiver);
	}

	public View getHeaderView() {
		return headerView;
	}

	public View getFooterView() {
		return footerView;
	}

	private GiftCardListFragment getCardList() {
		// Returns null until the cards tab fragment has been added.
		return (GiftCardListFragment) getSupportFragmentManager().findFragmentByTag("cards");
	}

	private void showCards() {
		GiftCardListFragment cardList = getCardList();
		if (cardList != null) {
			// The call does nothing while the cards fragment does not exist.
			cardList.updateCards(true);
		}
	}

	/**
	 * The UpdateOfferStatus reply lists the wallet's TIDs. Cards not stored yet are queried first;
	 * the list shows again when they arrive, or at once when none is missing.
	 */
	@Override
	public void onGiftsLoaded(ArrayList<GiftRecord> gifts) {
		// Only the first record is inspected. For example, WalletTID ["a","b","c"] with "b"
		// already stored queries "a" and "c" through CardRedeemer and skips showCards.
		if (gifts != null && gifts.size() > 0 && "UpdateOfferStatus".equals(gifts.get(0).getMethod())) {
			try {
				JSONArray tidList = new JSONObject(gifts.get(0).getMessages()).getJSONArray("WalletTID");
				ArrayList<String> tidQry = new ArrayList<String>();
				for (int i = 0; i < tidList.length(); i++) {
					if (!CardStore.containsPin(tidList.getString(i), this)) {
						tidQry.add(tidList.getString(i));
					}
				}
				if (tidQry.size() > 0) {
					new CardRedeemer(this, this).queryCards(JunoUtil.joinWithComma(tidQry));
					return;
				}
			} catch (JSONException e) {
				// A malformed message falls through to showCards.
				com.b.a.d.a(e);
			}
		}
		showCards();
	}

	@Override
	public void setState(WalletAccount account) {
		showCards();
		tabView.updateCounts();
	}

	@Override
	public void onAccountUpdated(WalletAccount account) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 2000 on request 1000 means the passcode was accepted.
		if (requestCode == 1000 && resultCode == 2000) {
			// passcode accepted: open the card that was tapped
			GiftCardListFragment cardList = getCardList();
			if (cardList != null) {
				cardList.openCardDetails();
			}
		} else if (requestCode == 1001) {
			// Cards are refreshed for every AddCard result, including a cancel.
			showCards();
			// a card of a retailer not in the list: offer to send its name
			if (resultCode == 2001 && data != null && data.getExtras() != null) {
				// The AddCard extras go to CardDeleteListener, which acts on Send.
				new AlertDialog.Builder(this).setIcon(R.drawable.info_circle_mini)
						.setTitle(data.getExtras().getString("cardName"))
						.setMessage(Localizer.getString("send_retailer_msg", this))
						.setPositiveButton(Localizer.getString("send", this), new CardDeleteListener(this, data.getExtras()))
						.setNegativeButton(Localizer.getString("dismiss", this), new DismissClickListener(this))
						.create().show();
			}
		}
	}
}
