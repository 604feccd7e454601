/*
 * Bitmap LRU cache whose entries are sized in kilobytes, matching the KB limit BitmapCacheHolder
 * gives it.
 */
package com.lanrania.sdk.android.cache;

import android.graphics.Bitmap;

class BitmapLruCache extends LruMemoryCache<String, Bitmap>
{
    BitmapLruCache(int maxSize)
    {
        super(maxSize);
    }

    // Size in KB
    protected int computeSize(String key, Bitmap bitmap)
    {
        // For example, a 100x100 bitmap with 400-byte rows counts 40000/1024 = 39, and any bitmap
        // under 1 KB counts as 0.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap)
    {
        return computeSize(key, bitmap);
    }
}
