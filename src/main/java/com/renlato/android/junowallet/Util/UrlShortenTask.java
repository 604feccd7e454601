/*
 * Runs one shortening request as an AsyncTask. The progress dialog is shown and dismissed on the
 * UI thread, around a GET done off it, and onPostExecute then calls the callback on the UI thread.
 */
package com.renlato.android.junowallet.Util;

import android.app.Activity;
import android.os.AsyncTask;

import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.Types.ResultCode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the server's shortener (Constants.getBaseUrl() + "shorten.php?url=...") for a short form of a URL; the reply
 * body is the short URL. The callback gets onShortened, or onShortenFailed when no URL comes back. With showProgress
 * a "Loading" dialog stays up on the activity meanwhile.
 */
public class UrlShortenTask extends AsyncTask<Void, Void, String>
{
	private final boolean showProgress;
	private final String longUrl;
	private final Activity activity;
	private final UrlShortenerCallback callback;

	public UrlShortenTask(boolean showProgress, String longUrl, Activity activity, UrlShortenerCallback callback)
	{
		this.showProgress = showProgress;
		this.longUrl = longUrl;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute()
	{
		if (showProgress)
			JunoUtil.showProgressDialog(activity, null, "Loading");
	}

	@Override
	protected String doInBackground(Void... params)
	{
		try
		{
			// The long URL is percent-encoded as UTF-8 so its own ?, & and = stay inside the url
			// parameter.
			URL url = new URL(Constants.getBaseUrl() + "shorten.php?url=" + URLEncoder.encode(longUrl, "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			try
			{
				// Any status but 200 counts as failure; null leads to onShortenFailed.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				String shortUrl = reader.readLine();
				reader.close();
				return shortUrl == null ? null : shortUrl.trim();
			}
			finally
			{
				connection.disconnect();
			}
		}
		catch (Exception e)
		{
			// Encoding, connection, timeout and read errors all end as null, reported like a
			// network error.
			JunoUtil.logError("Shortening failed: " + e, "UrlShortenTask");
			return null;
		}
	}

	@Override
	protected void onPostExecute(String shortUrl)
	{
		if (showProgress)
			JunoUtil.dismissProgressDialog();
		// A reply not starting with "http" fails just as null does.
		if (shortUrl != null && shortUrl.startsWith("http"))
			callback.onShortened(shortUrl);
		else
			callback.onShortenFailed(Localizer.getString("check_internet", activity), ResultCode.NETWORK_ERROR);
	}
}
