/*
 * Runs one HTTP GET per load call on a DataThread and hands the result to a MessageCallback. The
 * thread writes responseBody, failed and errorMessage into this object's package fields. It then
 * posts a DataFinisher to handler, which calls notifyResult on the handler's thread. notifyResult
 * passes null on failure and the body otherwise.
 */
package com.renlato.android.junowallet.net;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.net.callbacks.MessageCallback;
import com.renlato.android.junowallet.net.model.DeviceRequest;

public class DataLoader {

    boolean failed;
    String errorMessage;
    String responseBody;
    Handler handler;
    public boolean cancelled;
    private Context context;
    private MessageCallback callback;
    private Boolean silent;
    private Thread thread;

    public DataLoader(Context context, MessageCallback callback) {
        this.context = context;
        this.callback = callback;
        // A Handler built with no arguments binds to the Looper of the constructing thread, so
        // callbacks arrive there even when load is called from another thread.
        this.handler = new Handler();
        // This sets a process-wide system property that turns off HTTP keep-alive, not just for
        // this loader.
        System.setProperty("http.keepAlive", "false");
    }

    private void startThread(String url) {
        JunoUtil.logDebugNoOp("Request: " + url);
        thread = new DataThread(this, url);
        thread.start();
    }

    final void notifyResult() {

        // Once cancelled is set, results are dropped and the callback never fires.
        if (cancelled)
            return;

        if (this.failed) {

            // silent is only assigned in load, so load must run before a result can be delivered.
            if (!this.silent) {
                JunoUtil.showCheckInternetAlert(context);
                Log.v("juno", "DataDownloader Error:" + this.errorMessage);
            }

            if (this.callback != null)
                this.callback.onMessage(null);
            // Clears the flag so that a later load on the same loader is not reported as failed.
            this.failed = false;
            return;
        }

        if (this.callback != null)
            this.callback.onMessage(this.responseBody);
    }

    public void load(String url, boolean silent) {
        this.silent = silent;
        this.startThread(url);
    }

    /**
     * Loads the mystery-call offers of the user, the stored user when null; the reply is a JSON
     * array.
     */
    public void fetchMysteryCalls(String userId) {
        DeviceRequest r = new DeviceRequest();
        r.put("Method", "GetMysteryCalls");
        // When no user id is given, the stored identifier is used, with "-1" passed as its
        // default.
        r.put("UserID", userId != null ? userId : AppPreferences.getUserIdentifier("-1"));
        load(String.format("%s?%s", Constants.getOffersUrl(), r.buildQuery()), false);
    }
}
