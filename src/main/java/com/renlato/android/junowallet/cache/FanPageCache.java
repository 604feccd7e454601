/*
 * Image cache emptied each time one is constructed; a key maps to the file name fanPage.key.
 */
package com.renlato.android.junowallet.cache;

public class FanPageCache extends ImageCache {
    public FanPageCache() {
        super("/data/data/com.renlato.android.junowallet/fanpage");

        // no data(trash)
        clear();
    }

    @Override
	public String toFileName(String keyStr) {
        return "fanPage." + keyStr;
    }
}
