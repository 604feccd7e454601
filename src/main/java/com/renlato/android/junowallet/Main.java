package com.renlato.android.junowallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renlato.android.junowallet.Setting.Login;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.card.VendorCardManager;
import com.renlato.android.junowallet.net.BatchLoader;
import com.renlato.android.junowallet.wallet.MyJunoWallet;

/**
 * Launcher: a signed-out user goes to Login; otherwise the vendors of the stored cards are
 * refreshed through BatchLoader, which calls finishLoading, and the wallet opens.
 */
public class Main extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (JunoUtil.isBlank(AppPreferences.getUserIdentifier(""))) {
			startActivity(new Intent(this, Login.class));
			finish();
		} else {
			new BatchLoader(this).load(VendorCardManager.getCardNames(this));
		}
	}

	public void finishLoading() {
		startActivity(new Intent(this, MyJunoWallet.class));
		finish();
	}
}
