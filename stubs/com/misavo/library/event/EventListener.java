// Stand-in for the MisaVo video-ad (VPAID-style) SDK, which can't be had: a listener of ad events; the app implements it as h.b.
package com.misavo.library.event;

public interface EventListener {
	void a(com.misavo.library.h.a_2 event);
}
