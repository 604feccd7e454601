// Stand-in for the LanraNia ad SDK's saved session, which can't be had.
package com.lanrania.sdk.android;

public class SessionInfo {

    public final String sessionId;
    public final String applicationKey;
    public final String applicationUserId;

    public SessionInfo(String sessionId, String applicationKey, String applicationUserId) {
        this.sessionId = sessionId;
        this.applicationKey = applicationKey;
        this.applicationUserId = applicationUserId;
    }
}
