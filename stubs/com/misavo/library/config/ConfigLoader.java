// Stand-in for the MisaVo video-ad (VPAID-style) SDK, which can't be had: the loader of ad configurations from the ad server. There is no ad
// server here: AdView builds the configuration from its request, so no load is ever started and these do nothing.
package com.misavo.library.config;

public class ConfigLoader {
	public long loadStartTime;

	public void processAdConfig(String content) {
	}

	public void onLoadFailed() {
	}

	public void retry() {
	}
}
