/*
 * Starts or stops SDK matching as the toggle changes and stores the choice as the autodiscovery
 * flag in AppPreferences.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.widget.CompoundButton;

import com.elrario.sdk.ElrarioSDK;
import com.renlato.android.junowallet.Util.AppPreferences;

class TaggingMatchToggleListener implements CompoundButton.OnCheckedChangeListener
{
	final TVTaggingActivity activity;

	TaggingMatchToggleListener(TVTaggingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{

		if (isChecked)
		{
			// init
			ElrarioSDK elrarioSdk =ElrarioSDK.getInstance();
			// set matchin will invoke method onMatch when have matching with server contents
			elrarioSdk.startMatching(activity.matchCallback, true);
			// The flag is written after matching starts, so the stored value follows the toggle's
			// state.
			AppPreferences.setAutodiscovery(true);
		}
		else
		{
			ElrarioSDK elrarioSdk =ElrarioSDK.getInstance();
			// Turning off cancels matching and stops auto discovery for this activity before the
			// flag is cleared.
			elrarioSdk.cancelMatching();
			ElrarioSDK.stopAutoDiscovery(activity);
			AppPreferences.setAutodiscovery(false);
		}
	}
}
