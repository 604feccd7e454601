// Stand-in for the MisaVo video-ad (VPAID-style) SDK, which can't be had: the publisher's timeouts, in seconds.
package com.misavo.library.settings;

public class AdSettings {
	public int initTimeout = 10;
	public int startTimeout = 10;
}
