/*
 * Lists five task offer walls and opens the one picked. Each EarnGiftItem carries a view id, and
 * onClick switches on the clicked view's id: SponsorPay, Aarki and GaltaFen open by constructing
 * their launcher with this activity, RadiumOne and LanraNia open as activities, and done closes
 * the screen.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renlato.android.junowallet.EarnGifts.OfferTypes.OfferType;
import com.renlato.android.junowallet.EarnGifts.tasks.AarkiLauncher;
import com.renlato.android.junowallet.EarnGifts.tasks.GaltaFenOffers;
import com.renlato.android.junowallet.EarnGifts.tasks.LanraNia;
import com.renlato.android.junowallet.EarnGifts.tasks.RadiumOne;
import com.renlato.android.junowallet.EarnGifts.tasks.SponsorPayLauncher;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.localization.Localizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Task offer walls, one row each. The row view's id names the wall that onClick opens; the
 * SponsorPay, Aarki and RadiumOne launchers check the partner's credit themselves.
 */
public class RewardsPerTasks extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystery_calls);
		Localizer.setTextById(this, R.id.tv_title, "rewards_per_task");
		findViewById(R.id.done).setOnClickListener(this);

		// List order is display order; the last argument is the id that onClick matches, so a new
		// wall needs both an item here and a case there.
		List<EarnGiftItem> tasks = new ArrayList<EarnGiftItem>();
		tasks.add(new EarnGiftItem(R.drawable.reward_per_task, "SponsorPay", false, false, OfferType.SPONSORPAY, R.id.sponsorpay));
		tasks.add(new EarnGiftItem(R.drawable.reward_per_task, "Aarki", false, false, OfferType.AARKI, R.id.aarki));
		tasks.add(new EarnGiftItem(R.drawable.reward_per_task, "RadiumOne", false, false, OfferType.RADIUMONE, R.id.radiumone));
		tasks.add(new EarnGiftItem(R.drawable.reward_per_task, "GaltaFen", false, false, OfferType.GALTAFEN, R.id.galtafen));
		// LanraNia uses OfferType NO_ASSIGNMENT_CASE instead of a type of its own.
		tasks.add(new EarnGiftItem(R.drawable.reward_per_task, "LanraNia", false, false, OfferType.NO_ASSIGNMENT_CASE, R.id.lanrania));

		ListView list = (ListView) findViewById(R.id.offers_table);
		list.setAdapter(new EarnGiftsAdapter(tasks, this));
		// Row taps go to TasksItemClickListener, which is built with this activity.
		list.setOnItemClickListener(new TasksItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.done:
			finish();
			break;
		case R.id.sponsorpay:
			// The constructor does the work, and the object is not kept.
			new SponsorPayLauncher(this);
			break;
		case R.id.aarki:
			new AarkiLauncher(this);
			break;
		case R.id.radiumone:
			startActivity(new Intent(this, RadiumOne.class));
			break;
		case R.id.galtafen:
			new GaltaFenOffers(this);
			break;
		case R.id.lanrania:
			startActivity(new Intent(this, LanraNia.class));
			break;
		default:
			break;
		}
	}
}
