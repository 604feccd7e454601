/*
 * Runs on its own thread to poll the server for a user's points. getPoints builds a signed GET URL
 * once, then repeats request, parse and check until an error, a hash mismatch, an exception, a
 * retry value of 0 or an interrupt ends it. Every result is posted through the handler, so
 * listener callbacks run on the handler's thread. When onError returns false, the posted runnable
 * throws a RuntimeException on that thread.
 */
package com.galtafen.sdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PointsGetter extends Thread {
	private static final String TAG = "PointsGetter";
	private String clientId, appId, secretKey, customParams, uuid;
	boolean verbose;
	private Context context;
	GaltaFenEventListener listener;
	private Handler handler;
	/**
	 * A "retry" value equal to this ends polling after the current result.
	 */
	private static final int DONT_RETRY = 0;

	public PointsGetter(String clientId, String appId, String secretKey, String customParams, String uuid, boolean verbose, Context context, GaltaFenEventListener listener, Handler handler) {
		this.clientId = clientId;
		this.appId = appId;
		this.secretKey = secretKey;
		this.customParams = customParams;
		this.uuid = uuid;
		this.verbose = verbose;
		this.context = context;
		this.listener = listener;
		this.handler = handler;
	}

	/**
	 * Asks the server for the user's points, checks the md5 of the answer and reports points or errors to the listener
	 * through the handler. Repeats after the delay given by the server's "retry" value, unless it is 0.
	 */
	private void getPoints() {
		// The token is the md5 of the three strings joined with no separator.
		String md5 = GaltaFenUtils.md5(clientId + appId + secretKey);

		String urlAddress = String.format(GaltaFenConfig.GET_POINTS_URL.get() + "?app_id=%s&client_id=%s&token=%s&uuid=%s&", appId, clientId, md5, uuid);
		if (customParams != null && customParams.length() > 0) {
			urlAddress += customParams;
				// Keeps the URL ending in "&", so "a=1" becomes "...&uuid=X&a=1&".
				if (!customParams.endsWith("&")) urlAddress += "&";
		}

		while (true) {
			try {
				String serverAnswerString = GaltaFenUtils.executeHttpGet(context, urlAddress, verbose, true);

				// An interrupt during the request ends the loop without posting anything.
				if (Thread.currentThread().isInterrupted()) return;

				if (verbose) Log.i(TAG, "Server response: " + serverAnswerString);
				JSONObject jsonObject = (JSONObject) new JSONTokener(serverAnswerString).nextValue();

				if (jsonObject.has("error")) {
					final int errorCode = jsonObject.getInt("error");
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (!listener.onError(GaltaFenEventListener.Error.fromOrdinal(errorCode))) throw new RuntimeException(GaltaFenEventListener.Error.fromOrdinal(errorCode).toString());
						}
					});
					return;
				}

				// A missing "points" or "md5" field throws a JSONException, which the catch below
				// reports as API_ERROR_SERVER.
				final String value = jsonObject.getString("points");
				String validationHash = jsonObject.getString("md5");

				// The expected hash puts the points value between appId and secretKey. A mismatch
				// is reported as fraud and ends polling.
				if (validationHash.contentEquals(GaltaFenUtils.md5(clientId + appId + value + secretKey))) {
					if (verbose) Log.i(TAG, "before create handler: " + serverAnswerString);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (verbose) Log.i(TAG, "Received Points");
							listener.onReceivePoints(value);
						}
					});
					if (verbose) Log.i(TAG, "after create handler: " + serverAnswerString);
				} else {

					handler.post(new Runnable() {
						@Override
						public void run() {
							if (!listener.onError(GaltaFenEventListener.Error.API_ERROR_FRAUD)) throw new RuntimeException(GaltaFenEventListener.Error.API_ERROR_FRAUD.toString());
						}
					});
					return;
				}

				// The value is in seconds, so retry 30 sleeps 30000 ms. If "retry" is missing, the
				// catch below posts a server error after the points were already posted.
				int retry = jsonObject.getInt("retry");
				if (retry == DONT_RETRY) return;

				Thread.sleep(1000 * retry);

			} catch (InterruptedException e) {
				return;

			} catch (Exception e) {
				if (verbose) Log.e(TAG, e.toString());
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!listener.onError(GaltaFenEventListener.Error.API_ERROR_SERVER)) throw new RuntimeException(GaltaFenEventListener.Error.API_ERROR_SERVER.toString());
					}
				});
				return;
			}
			// Thread.interrupted also clears the flag as it checks it.
			if (Thread.interrupted()) return;
		}

	}

	@Override
	public void run() {
		getPoints();
	}

}
