// Stand-in for the LanraNia ad SDK's campaign downloader, which can't be had: it has no campaigns to fetch, so
// caching ends at once and the agent's listener gets the init result; log events only go to the log.
package com.lanrania.sdk.android.cache;

import android.content.Context;

import com.lanrania.sdk.android.LanraNiaPublisherAgent;
import com.lanrania.sdk.android.Logger2;
import com.lanrania.sdk.data.Offer;

import java.util.Map;

public class DownloadManager {

    private static DownloadManager instance;
    private Map<String, Object> config;
    private LanraNiaPublisherAgent agent;

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void init(Map<String, Object> config) {
        this.config = config;
    }

    public void setListener(LanraNiaPublisherAgent agent) {
        this.agent = agent;
    }

    public void resumeCaching() {
        if (agent != null && agent.listener != null) {
            agent.listener.onInitSuccess(agent.brandConnect);
        }
    }

    public void sendLog(String url, String cmpId, String event, String count, String message) {
        Logger2.log("DownloadManager", url + "cmpId=" + cmpId + "&event=" + event + "&count=" + count + "&msg=" + message);
    }

    public static class CampaignDownloadTask {
        DownloadManager downloadManager;
        Offer campaign;
    }
}
