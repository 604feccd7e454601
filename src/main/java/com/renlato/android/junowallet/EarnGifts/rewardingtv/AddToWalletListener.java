/*
 * Saves the reward shown on the ad screen to the wallet database when a step is detected. The
 * current RewardsModel is read from the activity and checked by title and source. It is inserted
 * with all of its fields only when no match exists, and a success dialog with go-to-wallet and
 * dismiss buttons follows. A duplicate gets a notice dialog instead, shown only while the activity
 * is not finishing.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.support.v4.app.DialogFragment;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsModel;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.DialogHelper;
import com.renlato.android.junowallet.Util.NoticeDialogFragment;
import com.renlato.android.junowallet.Util.StepDetector;
import com.renlato.android.junowallet.Util.localization.Localizer;

class AddToWalletListener implements StepDetector.StepListener
{
	final AdViewActivity activity;

	AddToWalletListener(AdViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onStep(int requestCode)
	{
		// A reward counts as already saved when the wallet holds one of the same title and source;
		// then only the "exists" dialog is shown.
		RewardsModel model = activity.rewardsModel;
		if (!activity.databaseHelper.hasReward(model.getTitle(), model.getSource()))
		{
			// The model's fields are passed by position, so their order must match insertReward's
			// parameter list.
			activity.databaseHelper.insertReward(model.getTitle(), model.getDescription(), model.getSource(),
					model.getType(), model.getImageUrl(), model.getLink(), model.getPageUrl(), model.getAmount(),
					model.isMysteryOffer());

			String message = Localizer.getString("offer_save_message_success");
			String title = Localizer.getString("offer_save_title_success");

			// The tag add_to_wallet_dialog names this dialog in the support fragment manager.
			DialogHelper.showDialogWithButtons(title, message,
					"add_to_wallet_dialog", R.drawable.info_circle_mini,
					activity.getSupportFragmentManager(), Localizer.getString("go_to_wallet"),
					Localizer.getString("dismiss"));
		}
		else
		{
			// Any exception while building or showing the notice is caught, and the step ends with
			// no dialog.
			try
			{
				String title = Localizer.getString("offer_save_title_exist");
				String message = Localizer
						.getString("offer_save_message_exist");

				DialogFragment dialog = NoticeDialogFragment.newDialog(title,
						message, android.R.drawable.ic_dialog_alert, Localizer
						.getString("dismiss"));
				if (!activity.isFinishing())
					dialog.show(activity.getSupportFragmentManager(),
							"failure_dialog");
			}
			catch (Exception e)
			{
			}
		}
	}
}
