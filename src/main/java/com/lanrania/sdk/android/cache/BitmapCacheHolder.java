/*
 * Holds one request queue, one ImageLoader and one bitmap memory cache in static fields, shared by
 * all callers. getImageLoader creates them on its first call and stores the context it was given.
 * The clear, reset and remove methods act on these objects only once they exist, and do nothing
 * before that. MemoryCacheAdapter reads memoryCache on each call, and getImageLoader assigns
 * memoryCache before it builds the loader around that adapter.
 */
package com.lanrania.sdk.android.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrania.sdk.android.LanraNiaPublisherAgent;
import com.lanrania.sdk.network.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.lanrania.sdk.network.tools.RequestQueueFactory;

public class BitmapCacheHolder
{
    private static RequestQueue agent;
    private static Context context;
    /**
     * Read only when the queue is first created, and once set to false it is never set back to
     * true.
     */
    private static boolean diskCacheEnabled;
    private static ImageLoader imageLoader = null;
    private static int minThreshold = 20;
    static LruMemoryCache<String, Bitmap> memoryCache;

    static
    {
        diskCacheEnabled = true;
        context = null;
        agent = null;
        memoryCache = null;
    }

    public static void clearDiskCache()
    {
        if (agent != null)
        {
            agent.getCache().clear();
        }
    }

    public static void clearMemoryCache()
    {
        if (memoryCache != null)
        {
            memoryCache.clear();
        }
    }

    public static void reset()
    {
        if ((agent != null) && (context != null))
        {
            agent.reset(context);
        }
    }

    public static void removeFromCache(String url)
    {
        if (agent != null)
        {
            agent.getCache().remove(url);
        }
    }

    public static ImageLoader getImageLoader(Context context)
    {
        // Overwritten on every call, so reset uses the latest context passed here.
        BitmapCacheHolder.context = context;

        // Too little free space for a disk cache
        if ((CacheManager.isExternalStorageAvailable(context)) &&(LanraNiaPublisherAgent.getAvailableDiskSpace(context) < minThreshold))
        {
            diskCacheEnabled = false;
        }

        if (agent == null)
        {
            agent = RequestQueueFactory.create(context, diskCacheEnabled);
        }

        if (imageLoader == null)
        {
            // Memory cache gets a sixth of the heap, counted in KB
            int maxMemory = (int)(Runtime.getRuntime().maxMemory()/1024L);
            // For example, a 64 MB heap gives 65536 KB, so the cache may hold 10922 KB.
            int maxSize = maxMemory / 6;

            memoryCache = new BitmapLruCache(maxSize);

            imageLoader = new ImageLoader(agent, new MemoryCacheAdapter());
        }

        return imageLoader;
    }
}
