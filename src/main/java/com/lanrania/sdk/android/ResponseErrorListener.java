/*
 * Error callback for the activity's tracking GET requests; it ignores every failure, so a failed
 * tracking call has no effect.
 */
package com.lanrania.sdk.android;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ResponseErrorListener implements Response.ErrorListener {
    private final FullScreenAdActivity activity;

    ResponseErrorListener(FullScreenAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
