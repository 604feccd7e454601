// Stand-in for the MisaVo video-ad (VPAID-style) SDK, which can't be had: an ad event (event.Event is the same class). params
// holds the values of an error: "id" and "message".
package com.misavo.library.h;

import java.util.Map;

public class a_2 {
	public final String type;
	public final Map<String, Object> params;

	public a_2(String type, Map<String, Object> params) {
		this.type = type;
		this.params = params;
	}
}
