// Stand-in for the MisaVo video-ad (VPAID-style) SDK, which can't be had: an ad event; the app sees it as h.a_2.
package com.misavo.library.event;

import java.util.HashMap;

public class Event extends com.misavo.library.h.a_2 {
	/** The adapter that sent the event. */
	public EventSource source;

	public Event(String type) {
		this(type, null);
	}

	public Event(String type, HashMap<String, Object> params) {
		super(type, params);
	}
}
