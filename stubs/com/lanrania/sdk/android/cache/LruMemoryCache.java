// Stand-in for the LanraNia ad SDK's memory cache, which can't be had: Android's LruCache, with clear() as evictAll().
package com.lanrania.sdk.android.cache;

import android.util.LruCache;

public class LruMemoryCache<K, V> extends LruCache<K, V> {

    public LruMemoryCache(int maxSize) {
        super(maxSize);
    }

    public void clear() {
        evictAll();
    }
}
