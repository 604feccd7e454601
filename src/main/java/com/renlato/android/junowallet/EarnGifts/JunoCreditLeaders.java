/*
 * Shows a menu of four leaderboards with localized labels. Each row launches UsersMessages, and
 * the only thing that differs between rows is the integer "mode" extra. Results from those screens
 * are ignored.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.connect.UsersMessages;

public class JunoCreditLeaders extends Activity implements
		View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leader_boards);

		Localizer.setTextById(this, R.id.left, "back");
		Localizer.setTextById(this,
				R.id.tv_junocredits_leaders, "JC_leaders");
		Localizer.setTextById(this, R.id.right, "refresh");
		Localizer.setTextById(this, R.id.tv_leader_boards,
				"leader_boards");
		Localizer.setTextById(this, R.id.tv_overall,
				"lb_overall");
		Localizer.setTextById(this, R.id.tv_invites,
				"lb_invites");
		Localizer.setTextById(this, R.id.tv_tasks, "tasks");
		Localizer.setTextById(this, R.id.tv_fans, "lb_fans");

		setClickListeners();
	}

	/**
	 * Must run after setContentView, since it looks up the four row views in the inflated layout.
	 */
	private void setClickListeners() {
		findViewById(R.id.leaderboard_overall).setOnClickListener(this);
		findViewById(R.id.leaderboard_referrals).setOnClickListener(this);
		findViewById(R.id.leaderboard_tasks).setOnClickListener(this);
		findViewById(R.id.leaderboard_fans).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		// The mode values are overall 9, referrals 6, tasks 7 and fans 8, and all of them use
		// request code 0.
		switch (v.getId()) {

		case R.id.leaderboard_overall:
			intent = new Intent(this, UsersMessages.class);
			intent.putExtra("mode", 9);
			startActivityForResult(intent, 0);
			break;

		case R.id.leaderboard_referrals:
			intent = new Intent(this, UsersMessages.class);
			intent.putExtra("mode", 6);
			startActivityForResult(intent, 0);
			break;

		case R.id.leaderboard_tasks:
			intent = new Intent(this, UsersMessages.class);
			intent.putExtra("mode", 7);
			startActivityForResult(intent, 0);
			break;

		case R.id.leaderboard_fans:
			intent = new Intent(this, UsersMessages.class);
			intent.putExtra("mode", 8);
			startActivityForResult(intent, 0);
			break;

		}
	}

	/**
	 * Empty override, so nothing returned by the leaderboard screens is handled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
