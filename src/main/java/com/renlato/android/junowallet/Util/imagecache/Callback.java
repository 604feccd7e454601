package com.renlato.android.junowallet.Util.imagecache;

/**
 * Told by the ImageLoader when an image has been set on its view.
 */
public interface Callback {
	void onComplete();
}
