// Stand-in for the MisaVo video-ad (VPAID-style) SDK, which can't be had: a listener of ad events (event.EventListener).
package com.misavo.library.h;

import com.misavo.library.event.EventListener;

public interface b extends EventListener {
}
