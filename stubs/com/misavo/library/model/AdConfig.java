// Stand-in for the MisaVo video-ad (VPAID-style) SDK, which can't be had: one ad: the request properties (LR_*) and the creative.
package com.misavo.library.model;

import java.util.Map;

public class AdConfig {
	public Map<String, String> parameters;
	public Creative creative;

	public static class Creative {
		/** Seconds. */
		public int duration;
	}
}
