/*
 * Backs Volley's ImageLoader with BitmapCacheHolder's shared memory cache and reads the static
 * field on each call.
 */
package com.lanrania.sdk.android.cache;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

class MemoryCacheAdapter
  implements ImageLoader.ImageCache
{
  @Override
  public Bitmap getBitmap(String url)
  {
    return BitmapCacheHolder.memoryCache.get(url);
  }

  @Override
  public void putBitmap(String url, Bitmap bitmap)
  {
    BitmapCacheHolder.memoryCache.put(url, bitmap);
  }
}
