// Stand-in for the LanraNia ad SDK's publisher agent, which can't be had: it holds the session settings that
// AgentHandler applies, saves the session through CacheManager and passes the init result to its listener.
package com.lanrania.sdk.android;

import android.content.Context;

import com.lanrania.sdk.android.cache.CacheManager;
import com.lanrania.sdk.android.cache.DownloadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LanraNiaPublisherAgent {

    public interface Listener {
        void onInitSuccess(DownloadQueue brandConnect);

        void onInitFail(String error);
    }

    static Context context;
    /** Base address of the ad server (LogRunnable's log calls); set by the host app. */
    public static String serverUrl;

    public Listener listener;
    public DownloadQueue brandConnect;
    Map<String, Object> sessionConfig = new HashMap<String, Object>();
    Map<String, Object> cacheSettings = new HashMap<String, Object>();
    Boolean allowMultiInitCalls = false;
    Long numOfBannersToCache;
    DownloadManager downloadManager;
    SessionInfo sessionInfo;
    int refreshInterval;

    public LanraNiaPublisherAgent(Context context, Listener listener) {
        LanraNiaPublisherAgent.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** Free space in MB of the external cache dir. */
    public static long getAvailableDiskSpace(Context context) {
        File dir = context.getExternalCacheDir();
        return dir == null ? 0 : dir.getUsableSpace() / (1024 * 1024);
    }

    void saveSessionInfo(Context context, SessionInfo info) {
        sessionInfo = info;
        CacheManager cacheManager = new CacheManager(context);
        cacheManager.setUserId(info.applicationUserId);
        cacheManager.setApplicationKey(info.applicationKey);
    }

    void setRefreshInterval(int seconds) {
        refreshInterval = seconds;
    }

    void setAllowMultiInitCalls(boolean allow) {
        allowMultiInitCalls = allow;
    }

    void setNumOfBannersToCache(Long count) {
        numOfBannersToCache = count;
    }

    int getNumAdUnitsToPrecache() {
        return numOfBannersToCache == null ? 0 : numOfBannersToCache.intValue();
    }
}
