/*
 * Image cache storing each key as user.key; construction empties the directory only when it
 * already holds more than 100 entries.
 */
package com.renlato.android.junowallet.cache;

public class LeaderCache extends ImageCache {
    public LeaderCache() {
        super("/data/data/com.renlato.android.junowallet/leader");

        // be considering capacity
        if (count() > 100) {
            clear();
        }
    }


    @Override
	public String toFileName(String keyStr) {
        return "user." + keyStr;
    }
}
