// Stand-in for the request queue of the Volley copy bundled in the LanraNia ad SDK: real Volley's queue plus the
// reset(Context) it lacks.
package com.lanrania.sdk.network;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Network;

public class RequestQueue extends com.android.volley.RequestQueue {

    public RequestQueue(Cache cache, Network network) {
        super(cache, network);
    }

    /** Restarts the dispatchers; queued requests and the cache stay. */
    public void reset(Context context) {
        start();
    }
}
