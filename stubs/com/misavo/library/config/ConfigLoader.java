// Stand-in for the MisaVo video-ad (VPAID-style) SDK, which can't be had: the loader of an ad's configuration from the
// ad server (the setting misavo_ad_server), asked with the request properties (LR_*) as query. The reply goes through
// the SDK's own ConfigResponseHandler to processAdConfig (JSON: the adapter id and the creative's duration in seconds)
// or onLoadFailed; each attempt then ends at the SDK's own ConfigRetryListener, whose retry() hands a loaded config to
// the listener, loads again (ATTEMPTS in all) or reports the error.
package com.misavo.library.config;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.misavo.library.model.AdConfig;
import com.renlato.android.junowallet.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Map;

public class ConfigLoader {
	private static final int ATTEMPTS = 3;
	public long loadStartTime;
	/** The loaded configuration and the id of the adapter that plays it, once processAdConfig has read them. */
	public AdConfig config;
	public String adapterId;
	private final Map<String, String> properties;
	private final String url;
	private final ConfigListener listener;
	private final ConfigListener attemptListener = new ConfigRetryListener(this);
	private int attempts;

	public ConfigLoader(Context context, Map<String, String> properties, ConfigListener listener) {
		this.properties = properties;
		this.listener = listener;
		Uri.Builder builder = Uri.parse(context.getSharedPreferences("junowallet_prefs", Context.MODE_PRIVATE)
				.getString("misavo_ad_server", context.getString(R.string.misavo_ad_server))).buildUpon();
		for (Map.Entry<String, String> p : properties.entrySet()) {
			builder.appendQueryParameter(p.getKey(), p.getValue());
		}
		url = builder.build().toString();
	}

	public void load() {
		attempts++;
		loadStartTime = new Date().getTime();
		final ConfigResponseHandler handler = new ConfigResponseHandler(this);
		final Handler main = new Handler(Looper.getMainLooper());
		handler.a();
		new Thread() {
			@Override
			public void run() {
				int status = -1;
				String body = null;
				IOException error = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					status = connection.getResponseCode();
					body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
					connection.disconnect();
				} catch (IOException e) {
					error = e;
				}
				final int code = status;
				final String content = body;
				final Throwable failure = error != null || code == 200 ? error : new IOException("HTTP " + code);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							handler.a(code, content);
						} else {
							handler.a(failure, content);
						}
					}
				});
			}
		}.start();
	}

	public void processAdConfig(String content) {
		try {
			JSONObject json = new JSONObject(content);
			AdConfig loaded = new AdConfig();
			loaded.parameters = properties;
			loaded.creative = new AdConfig.Creative();
			loaded.creative.duration = json.getJSONObject("creative").getInt("duration");
			adapterId = json.getString("adapter");
			config = loaded;
			attemptListener.onComplete();
		} catch (JSONException e) {
			attemptListener.onError(e.getMessage());
		}
	}

	public void onLoadFailed() {
		attemptListener.onError("Config load failed");
	}

	public void retry() {
		if (config != null) {
			listener.onComplete();
		} else if (attempts < ATTEMPTS) {
			load();
		} else {
			listener.onError("No ad configuration after " + attempts + " attempts");
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
