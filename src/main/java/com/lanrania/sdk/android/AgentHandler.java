/*
 * Turns the two message codes posted to the agent into agent state changes and listener callbacks,
 * on the thread whose Looper this Handler was created on. Code 1 carries session data and a
 * serialized queue: it saves the session and applies the refresh, multi-init and banner-cache
 * settings read from the agent's maps. It then either starts precaching or reports success. Code 2
 * carries an error description and reports failure.
 */
package com.lanrania.sdk.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanrania.sdk.android.cache.DownloadManager;

import java.util.Map;

class AgentHandler extends Handler {
    final LanraNiaPublisherAgent agent;

    AgentHandler(LanraNiaPublisherAgent agent) {
        this.agent = agent;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            Bundle data = message.getData();
            // Stored first so the onInitSuccess call below passes the queue from this same
            // message.
            agent.brandConnect = (DownloadQueue) data.getSerializable("brand_connect");

            // The message object must be a SessionData; the session id, application key and
            // application user id are copied from it into the saved SessionInfo.
            SessionData sessionData = (SessionData) message.obj;

            // save the session info
            SessionInfo sessionInfo = new SessionInfo(sessionData.getSessionId(),
                            sessionData.getApplicationKey(),
                            sessionData.getApplicationUserId());

            agent.saveSessionInfo(LanraNiaPublisherAgent.context, sessionInfo);

            // settings
            Map<String, Object> settings = (Map<String, Object>) agent.sessionConfig.get("settings");

            // if settings contains refreshInterval -> set refreshInterval
            if (settings.containsKey("refreshInterval")) {
                // The value must be a boxed Long, so an Integer here would throw
                // ClassCastException. A present value of 0 or less is ignored and leaves the
                // interval as it was, while a missing key falls back to 30.
                long refreshTime = (Long) settings.get("refreshInterval");
                if (refreshTime > 0) {
                    agent.setRefreshInterval((int) refreshTime);
                }
            } else {
                agent.setRefreshInterval(30);
            }

            // if settings contains allowMultiInitCalls -> set allowMultiInitCalls
            if (settings.containsKey("allowMultiInitCalls")) {
                agent.allowMultiInitCalls = (Boolean) settings.get("allowMultiInitCalls");
                agent.setAllowMultiInitCalls(agent.allowMultiInitCalls);
            }

            if (agent.cacheSettings.containsKey("numOfBannersToCache")) {
                agent.numOfBannersToCache = (Long) agent.cacheSettings.get("numOfBannersToCache");
                agent.setNumOfBannersToCache(agent.numOfBannersToCache);
            }

            // When precaching is on, the download manager is set up with the agent as its listener
            // and the case ends here, so onInitSuccess is not called on this path.
            if (agent.getNumAdUnitsToPrecache() > 0) {
                agent.downloadManager = DownloadManager.getInstance(LanraNiaPublisherAgent.context);
                agent.downloadManager.init(agent.sessionConfig);
                agent.downloadManager.setListener(agent);
                agent.downloadManager.resumeCaching();
                break;
            }
            if (agent.listener == null)
                break;
            agent.listener.onInitSuccess(agent.brandConnect);
            break;
        case 2:
            Bundle data2 = message.getData();
            Object error = data2.getString("brand_connect_error_description");
            if (agent.listener == null)
                break;
            agent.listener.onInitFail((String) error);
            break;
        }
    }
}
