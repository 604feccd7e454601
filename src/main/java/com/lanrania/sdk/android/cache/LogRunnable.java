/*
 * Sends one log event for a campaign download task, with the campaign's id, the event name and a
 * message, through the task's download manager to the server's SDK log endpoint.
 */
package com.lanrania.sdk.android.cache;

import com.lanrania.sdk.android.LanraNiaPublisherAgent;

class LogRunnable implements Runnable
{
    private final String eventName, message;
    final DownloadManager.CampaignDownloadTask outer;

    LogRunnable(DownloadManager.CampaignDownloadTask outer, String eventName, String message)
    {
        this.outer = outer;
        this.eventName = eventName;
        this.message = message;
    }

    @Override
    public void run()
    {
        this.outer.downloadManager.sendLog(LanraNiaPublisherAgent.serverUrl + "/api/v1/mobileSDKLog.php?",
                this.outer.campaign.getId(), this.eventName, "1", this.message);
    }
}
