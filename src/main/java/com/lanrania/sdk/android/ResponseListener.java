/*
 * Success callback for the activity's tracking GET requests; the returned JSON is discarded.
 */
package com.lanrania.sdk.android;

import org.json.JSONObject;

import com.android.volley.Response;

class ResponseListener implements Response.Listener<JSONObject> {
    private final FullScreenAdActivity activity;

    ResponseListener(FullScreenAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
    }
}
