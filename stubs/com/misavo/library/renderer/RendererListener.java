// Stand-in for the MisaVo video-ad (VPAID-style) SDK, which can't be had: what a renderer reports while it plays an ad.
package com.misavo.library.renderer;

public interface RendererListener {
	void onCompleted();

	void onLoaded();

	void onStarted();

	void onError(int code, String description);
}
