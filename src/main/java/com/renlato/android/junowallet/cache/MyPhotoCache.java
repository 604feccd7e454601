/*
 * Image cache mapping each key to myphoto.key; unlike the cleared caches, its constructor keeps
 * existing files.
 */
package com.renlato.android.junowallet.cache;

public class MyPhotoCache extends ImageCache {
    public MyPhotoCache() {
        super("/data/data/com.renlato.android.junowallet/myphoto");
    }


    @Override
	public String toFileName(String keyStr) {
        return "myphoto." + keyStr;
    }
}
