/*
 * Shows a managed invite-code dialog every time this screen resumes, and reports the outcome of a
 * gift-list reply in an alert. A code chosen in another screen arrives through onActivityResult
 * and is kept in the static field. The cached dialog is then dropped, so the next resume builds it
 * again with that code. The gift reply becomes a message and a success flag, and the alert's OK
 * listener receives that flag.
 */
package com.renlato.android.junowallet.Setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.renlato.android.junowallet.EarnGifts.InviterCodeDialog;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;

import java.util.ArrayList;

public class EnterInviteCode extends Activity implements GiftListCallback {
	
	/**
	 * Static, so the code outlives this instance and is read by every later dialog built for id
	 * 1000.
	 */
	static String sharedInviteCode;
		
	ApiClient inviteCodeApi;
	private ProgressDialog progressDialog;
	JunoWalletApp app;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The code picked in the member search comes back here; the dialog is rebuilt with it on resume.
		if (requestCode == 7007 && resultCode == 7008) {
			sharedInviteCode = data.getExtras().getString("inviteCode");
			// Managed dialogs are cached after first creation, so removing id 1000 forces
			// onCreateDialog to run again with the new code.
			removeDialog(1000);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_invite_code);
		Localizer.setTextById(this, R.id.title, "enter_invite_code_desc");
        // The client is given this activity, which implements GiftListCallback.
        this.inviteCodeApi = new ApiClient(this);
        this.app = (JunoWalletApp) getApplication();
	}
	
	@Override
	public void onResume() {
		super.onResume();
        if (!isFinishing()) {
        	// Runs on every resume, but onCreateDialog is called only when no dialog is cached for
        	// id 1000.
        	showDialog(1000);
        }
	}
		
	@Override
	public void onDestroy() {
		dismissProgress();
		super.onDestroy();
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
       Dialog dialog;
       switch (id) {
        case 1000:
        	 EnterInviteCodeCallback callback = new EnterInviteCodeCallback(this);
             dialog = new InviterCodeDialog(this, sharedInviteCode, false, callback);
             break;
       default:
    	   dialog = null;
    	   break;
       }
       return dialog;
    }
    
	@Override
	public void onGiftsLoaded(ArrayList<GiftRecord> gifts) {
		dismissProgress();
		final JunoUtil.VenueResult result = JunoUtil.extractVenueResult(this, gifts);
		// With a blank result message no alert is shown; the progress dialog has already been
		// dismissed either way.
		if (!JunoUtil.isBlankOrNullLiteral(result.message)) {
			
			String msg = result.message;
			boolean success = result.success;
			
            // this is the first record
            if (gifts != null && gifts.size() > 0) {
                GiftRecord gift = gifts.get(0);
            }
            
            AlertDialog alert = (new android.app.AlertDialog.Builder(
                    this)).setIcon(R.drawable.info_circle_mini).setTitle(null)
                    .setMessage(msg)
                    .setPositiveButton(Localizer.getString("ok", this),
                            new EnterInviteCodeDialogListener(this, success)).create();
            
            if (!isFinishing() && alert != null) {
                alert.show();
            }
		}
	}	

	final void showProgress() {
		// Stored so that dismissProgress, which runs on each gift reply and on destroy, can close
		// it.
		progressDialog = JunoUtil.createProgressDialog(this, null, Localizer.getString("loading", this));
    }
	
	
	private void dismissProgress() {
        try {
            // Nulling the field after dismissing makes any later call a no-op.
            if (progressDialog != null) {
            	progressDialog.dismiss();
            	progressDialog = null;
            }
        } catch (IllegalArgumentException e) {
            // no op
        }
    }
	
	
	
}
