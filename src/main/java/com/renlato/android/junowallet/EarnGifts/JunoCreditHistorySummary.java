/*
 * Shows a summary of credit totals by category: current balance, earned total, engagements, three
 * referral levels, fans, bonus and redeemed. The values come from one of two sources. With no
 * intent, no extras or a blank "title" extra, they are read from AppPreferences and formatted with
 * a dollar prefix, and the category rows are made clickable. Otherwise every value is read from
 * intent extras whose keys match the field names, the caller's title replaces the header, the
 * expander views are hidden and no row listeners are attached. Clicking a row opens
 * JunoCreditHistoryList for that category.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

public class JunoCreditHistorySummary extends Activity implements
		View.OnClickListener {

	/**
	 * Display-ready strings for each category. They are filled once in onCreate, written into the
	 * layout, and reused by onClick as the "total" extra passed to the history list.
	 */
	private String mCurrent;
	private String mTotal;
	private String mRPI;
	private String mRPR1;
	private String mRPR2;
	private String mRPR3;
	private String mRPF;
	private String mBonus;
	private String mRedeemed;
	/**
	 * Controls whether the level-three referral row and its divider are shown. The preferences
	 * branch defaults it to false, and so does a missing boolean extra.
	 */
	private boolean mEnableRPR3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.junocredit_history);

		Localizer.setTextById(this, R.id.left, "back");
		Localizer.setTextById(this, R.id.title, "JC_history");
		Localizer.setTextById(this, R.id.right, "refresh");
		Localizer.setTextById(this, R.id.tv_summary, "summary");
		Localizer.setTextById(this, R.id.tv_current_total,
				"current_total");
		Localizer.setTextById(this, R.id.tv_earned_total,
				"earned_total");
		Localizer
				.setTextById(this, R.id.tv_history, "history");
		Localizer.setTextById(this, R.id.tv_invite_level_1,
				"invite_level_1");
		Localizer.setTextById(this, R.id.tv_invite_level_2,
				"invite_level_2");
		Localizer.setTextById(this, R.id.tv_invite_level_3,
				"invite_level_3");
		Localizer.setTextById(this, R.id.tv_fans, "lb_fans");
		Localizer.setTextById(this, R.id.tv_bonus, "bonus");
		Localizer.setTextById(this, R.id.tv_redeem, "redeem");
		Localizer.setRawTextById(this, R.id.tv_tasks, "Tasks");

		// where did we come from ?
		boolean fromProfile = true;
		// fromProfile stays true unless a non-blank "title" extra is present, so a null intent, an
		// empty bundle and a blank title all take the preferences branch.
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			String title = intent.getExtras().getString("title");
			if (!JunoUtil.isBlank(title)) {
				fromProfile = false;
				TextView titleView = (TextView) findViewById(R.id.title);
				// This overwrites the localized "JC_history" title set above, so the localizer
				// call must stay before this one or the caller's title would be replaced.
				titleView.setText(title);
			}
		}
		if (fromProfile) {
			mCurrent = JunoUtil.getDefaultFormattedAmount();
            // The earned total is the current credits plus the redeemed credits, so 12 and 3 give
            // 15 before the dollar prefix is added.
            mTotal = JunoUtil.prefixDollarSign((AppPreferences
                    .getUserJunoCredits(0) + AppPreferences
                    .getUserJunoCreditsRedeemed(0)));
			mRPI = JunoUtil.prefixDollarSign(AppPreferences
					.getUserJunoCreditsInstalls(0));
			mRPR1 = JunoUtil.prefixDollarSign(AppPreferences
					.getUserJunoCreditsReferrals(0));
			mRPR2 = JunoUtil.prefixDollarSign(AppPreferences
					.getUserJunoCreditsReferrals2(0));
			mRPR3 = JunoUtil.prefixDollarSign(AppPreferences
					.getUserJunoCreditsReferrals3(0));
			mRPF = JunoUtil.prefixDollarSign(AppPreferences
					.getUserJunoCreditsFans(0));
			mBonus = JunoUtil.prefixDollarSign(AppPreferences
					.getUserJunoCreditsBonus(0));
			mRedeemed = JunoUtil.prefixDollarSign(AppPreferences
					.getUserJunoCreditsRedeemed(0));
			mEnableRPR3 = AppPreferences.getEnableRpr3(false);

			// Only this branch attaches row listeners, so drilling into the per-category history
			// works only when the values come from preferences.
			setClickListeners();
		} else {
			// The keys are the field names. A key the caller did not supply leaves the field null,
			// and a missing "mEnableRPR3" reads as false.
			mCurrent = intent.getExtras().getString("mCurrent");
			mTotal = intent.getExtras().getString("mTotal");
			mRPI = intent.getExtras().getString("mRPI");
			mRPR1 = intent.getExtras().getString("mRPR1");
			mRPR2 = intent.getExtras().getString("mRPR2");
			mRPR3 = intent.getExtras().getString("mRPR3");
			mRPF = intent.getExtras().getString("mRPF");
			mBonus = intent.getExtras().getString("mBonus");
			mRedeemed = intent.getExtras().getString("mRedeemed");
			mEnableRPR3 = intent.getExtras().getBoolean("mEnableRPR3");
			// These rows get no click listeners in this branch, so their expander views are
			// hidden.
			findViewById(R.id.current_total_expander).setVisibility(View.GONE);
			findViewById(R.id.earned_total_expander).setVisibility(View.GONE);
			findViewById(R.id.rpi_expander).setVisibility(View.GONE);
			findViewById(R.id.rpr1_expander).setVisibility(View.GONE);
			findViewById(R.id.rpr2_expander).setVisibility(View.GONE);
			findViewById(R.id.rpr3_expander).setVisibility(View.GONE);
			findViewById(R.id.rpf_expander).setVisibility(View.GONE);
			findViewById(R.id.bonus_expander).setVisibility(View.GONE);
			findViewById(R.id.redeem_expander).setVisibility(View.GONE);
		}

		// Both branches reach this point with all fields set, so the views are filled the same way
		// whatever the source.
		TextView textView = (TextView) findViewById(R.id.current_total_value);
		textView.setText(mCurrent);
		textView = (TextView) findViewById(R.id.earned_total_value);
		textView.setText(mTotal);

		// engagement
		textView = (TextView) findViewById(R.id.engagements_value);
		textView.setText(mRPI);

		// referrals
		textView = (TextView) findViewById(R.id.invite_level_1_value);
		textView.setText(mRPR1);
		textView = (TextView) findViewById(R.id.invite_level_2_value);
		textView.setText(mRPR2);

		// fan
		textView = (TextView) findViewById(R.id.fans_value);
		textView.setText(mRPF);

		// bonus
		textView = (TextView) findViewById(R.id.bonus_value);
		textView.setText(mBonus);

		// redeem
		textView = (TextView) findViewById(R.id.redeem_value);
		textView.setText(mRedeemed);

		// level 3 referrals
		if (mEnableRPR3) {
			findViewById(R.id.invite_level_3).setVisibility(View.VISIBLE);
			findViewById(R.id.invite_level_3_divider).setVisibility(
					View.VISIBLE);
			textView = (TextView) findViewById(R.id.invite_level_3_value);
			textView.setText(mRPR3);
		} else {
			findViewById(R.id.invite_level_3).setVisibility(View.GONE);
			findViewById(R.id.invite_level_3_divider).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Registers this activity for seven rows. Every click is routed through onClick by view id.
	 */
	private void setClickListeners() {
		findViewById(R.id.engagements).setOnClickListener(this);
		findViewById(R.id.invite_level_1).setOnClickListener(this);
		findViewById(R.id.invite_level_2).setOnClickListener(this);
		findViewById(R.id.invite_level_3).setOnClickListener(this);
		findViewById(R.id.fans).setOnClickListener(this);
		findViewById(R.id.bonus).setOnClickListener(this);
		findViewById(R.id.redeem).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		// Each case opens JunoCreditHistoryList with mode 6, a task code naming the category, and
		// that category's display total. All cases use request code 0.
		switch (v.getId()) {
		case R.id.engagements:
			intent = new Intent(this, JunoCreditHistoryList.class);
			intent.putExtra("mode", 6);
			intent.putExtra("task", "RPI");
			intent.putExtra("total", mRPI);
			startActivityForResult(intent, 0);
			break;

		case R.id.invite_level_1:
			intent = new Intent(this, JunoCreditHistoryList.class);
			intent.putExtra("mode", 6);
			intent.putExtra("task", "RPR1");
			intent.putExtra("total", mRPR1);
			startActivityForResult(intent, 0);
			break;

		case R.id.invite_level_2:
			intent = new Intent(this, JunoCreditHistoryList.class);
			intent.putExtra("mode", 6);
			intent.putExtra("task", "RPR2");
			intent.putExtra("total", mRPR2);
			startActivityForResult(intent, 0);
			break;

		case R.id.invite_level_3:
			intent = new Intent(this, JunoCreditHistoryList.class);
			intent.putExtra("mode", 6);
			intent.putExtra("task", "RPR3");
			intent.putExtra("total", mRPR3);
			startActivityForResult(intent, 0);
			break;

		case R.id.fans:
			intent = new Intent(this, JunoCreditHistoryList.class);
			intent.putExtra("mode", 6);
			intent.putExtra("task", "RPF");
			intent.putExtra("total", mRPF);
			startActivityForResult(intent, 0);
			break;

		case R.id.bonus:
			intent = new Intent(this, JunoCreditHistoryList.class);
			intent.putExtra("mode", 6);
			intent.putExtra("task", "Bonus");
			intent.putExtra("total", mBonus);
			startActivityForResult(intent, 0);
			break;

		case R.id.redeem:
			intent = new Intent(this, JunoCreditHistoryList.class);
			intent.putExtra("mode", 6);
			intent.putExtra("task", "Redeemed");
			intent.putExtra("total", mRedeemed);
			startActivityForResult(intent, 0);
			break;

		}
	}

	/**
	 * Only delegates to the superclass, and the history list's result is not used here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
