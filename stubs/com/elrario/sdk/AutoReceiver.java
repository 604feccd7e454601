// Stand-in for the Elrario TV/music audio-matching SDK, which can't be had: base of the app's receiver of background
// auto-discovery results. The SDK sends them to the app's package as broadcasts of ACTION whose "event" extra is
// state (extra "on"), start, failure (extra "failure", a FailureType name), match (extra "json") or success ("code").
package com.elrario.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AutoReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.elrario.sdk.AUTO_DISCOVERY";

	private Context context;

	public Context getContext() {
		return context;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		this.context = context;
		String event = intent.getStringExtra("event");
		if ("state".equals(event)) {
			onAutoDiscoveryStateChanged(intent.getBooleanExtra("on", false));
		} else if ("start".equals(event)) {
			onStartMatching();
		} else if ("failure".equals(event)) {
			onFailure(FailureType.valueOf(intent.getStringExtra("failure")));
		} else if ("match".equals(event)) {
			onMatch(intent.getStringExtra("json"));
		} else if ("success".equals(event)) {
			onSuccess(intent.getIntExtra("code", 0));
		}
	}

	static Intent event(Context context, String event) {
		return new Intent(ACTION).setPackage(context.getPackageName()).putExtra("event", event);
	}

	public abstract void onStartMatching();

	public abstract void onFailure(FailureType failureType);

	public abstract void onAutoDiscoveryStateChanged(boolean on);

	public abstract void onMatch(String json);

	public abstract void onSuccess(int resultCode);
}
