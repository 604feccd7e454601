// Stand-in for the LanraNia ad SDK's init reply, which can't be had: the session the server opened.
package com.lanrania.sdk.android;

public class SessionData {

    private final String sessionId;
    private final String applicationKey;
    private final String applicationUserId;

    public SessionData(String sessionId, String applicationKey, String applicationUserId) {
        this.sessionId = sessionId;
        this.applicationKey = applicationKey;
        this.applicationUserId = applicationUserId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public String getApplicationUserId() {
        return applicationUserId;
    }
}
