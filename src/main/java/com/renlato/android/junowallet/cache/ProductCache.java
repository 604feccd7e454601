/*
 * Image cache emptied on every construction; a key maps to the file name prod.key.
 */
package com.renlato.android.junowallet.cache;

public class ProductCache extends ImageCache {
    public ProductCache() {
        super("/data/data/com.renlato.android.junowallet/product");

        // no data(trash)
        clear();
    }

    @Override
	public String toFileName(String keyStr) {
        return "prod." + keyStr;
    }
}
