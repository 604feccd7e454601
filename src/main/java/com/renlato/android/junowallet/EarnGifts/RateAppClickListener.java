/*
 * Opens the app's store listing when tapped. It reads build_store from the application's manifest
 * meta-data, builds either a market-scheme details URI or a store web URL, each carrying the
 * package name, and then starts an ACTION_VIEW activity for it.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;

class RateAppClickListener implements View.OnClickListener {

	final EarnGifts earnGifts;

	RateAppClickListener(final EarnGifts earnGifts) {

		this.earnGifts = earnGifts;
	}

	@Override
	public void onClick(final View v) {

		try {
			String packageName = this.earnGifts.getApplicationContext().getPackageName();
			ApplicationInfo ai = this.earnGifts.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			final String buildStore = bundle.getString("build_store");

			// The market URI is used only when the device check is false and build_store differs
			// from the alternate store's value; either condition selects the web URL.
			if (!JunoUtil.isAmazonDevice() && !buildStore.equals("amazon")) {
				packageName = "market://details?id=" + packageName;
			} else {
				packageName = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
			}

			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageName));
			this.earnGifts.startActivity(intent);
		} catch (final ActivityNotFoundException e) {
			LogUtil.error(this.earnGifts.logTag, "" + e.getMessage());
			JunoUtil.showAlertDialog(this.earnGifts, null, "No configured play store found on this device.");
		} catch (final PackageManager.NameNotFoundException e) {
			LogUtil.error(this.earnGifts.logTag, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		}
	}
}
