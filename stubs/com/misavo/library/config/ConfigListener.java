// Stand-in for the MisaVo video-ad (VPAID-style) SDK, which can't be had: the end of an ad-configuration load.
package com.misavo.library.config;

public interface ConfigListener {
	void onComplete();

	void onError(String message);
}
