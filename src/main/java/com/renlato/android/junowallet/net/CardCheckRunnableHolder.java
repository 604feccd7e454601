/*
 * Runs on its own thread to fetch the wallet TIDs tied to an old token and pass the raw reply to a
 * WalletTidTask. It builds a WalletAccount query from that token, the stored user id (default
 * "-1"), a device id and the stored wallet id, then sends one GET. The reply text is passed on
 * only when the status is 200 and the body is not null. IO failures are handed to d.a.
 */
package com.renlato.android.junowallet.net;

import com.b.a.d;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.net.model.WalletAccount;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * GETs the wallet TIDs of the old token from the account URL, a JSON {"WalletTID":[...]}, and
 * hands them to a WalletTidTask, which queries the cards not stored yet.
 */
class CardCheckRunnableHolder extends Thread {

	final CardRedeemer owner;
	private final String oldToken;

	CardCheckRunnableHolder(CardRedeemer owner, String oldToken) {
		this.owner = owner;
		this.oldToken = oldToken;
	}

	@Override
	public void run() {
		WalletAccount account = new WalletAccount();
		account.setToken(oldToken);
		account.setUserId(AppPreferences.getUserId("-1"));
		// The device id is taken from the account object itself, not from preferences.
		account.setDeviceId(account.getDevid());
		account.setWalletId(AppPreferences.getWalletId(null));
		String url = String.format("%s?%s", Constants.getAccountUrl(), account.buildQuery());
		JunoUtil.logDebugNoOp("Request: " + url);
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			byte[] body = JunoUtil.readResponseBytes(response);
			// Any other status, or a null body, ends the thread with no WalletTidTask started.
			if (response.getStatusLine().getStatusCode() == 200 && body != null) {
				new WalletTidTask(owner, new String(body)).start();
			}
		} catch (IOException e) {
			d.a(e);
		} finally {
			// This sits in finally, so the client's connections are released after an IOException
			// as well as after success.
			client.getConnectionManager().shutdown();
		}
	}
}
