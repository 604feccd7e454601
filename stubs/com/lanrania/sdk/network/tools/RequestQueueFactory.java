// Stand-in for the queue factory of the Volley copy bundled in the LanraNia ad SDK, which real Volley lacks: a started
// queue over HttpURLConnection, with a disk cache in the app's cache dir or none.
package com.lanrania.sdk.network.tools;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.lanrania.sdk.network.RequestQueue;

import java.io.File;

public class RequestQueueFactory {

    public static RequestQueue create(Context context, boolean diskCache) {
        RequestQueue queue = new RequestQueue(diskCache ? new DiskBasedCache(new File(context.getCacheDir(), "lanrania"))
                : new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
