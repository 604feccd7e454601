// Stand-in for the MisaVo video-ad (VPAID-style) SDK, which can't be had: what sends ad events.
package com.misavo.library.event;

public interface EventSource {
	void addEventListener(String type, EventListener listener);

	boolean hasEventListener(String type, EventListener listener);

	void dispatchEvent(Event event);

	void removeEventListener(String type, EventListener listener);
}
