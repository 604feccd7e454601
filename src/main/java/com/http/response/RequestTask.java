/*
 * Runs one HTTP call off the UI thread, using HttpRequester below Gingerbread and
 * UrlConnectionRequester otherwise, and retries while the status code is -1. The listener gets
 * onStart before the work and onDeserialized on the worker thread with the raw response. It then
 * gets onResult on the UI thread, or onCancel after cancellation. cancelRequest and fetch both
 * lock on the task, so an abort reaches whichever requester is set at that moment.
 */
package com.http.response;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.Properties;

public class RequestTask extends AsyncTask<Object, Void, HttpResponse2> {

    private final static String TAG = RequestTask.class.getSimpleName();

    Listener listener;
    private Requester requester = null;
    /**
     * Volatile so the worker thread sees a cancel made on another thread.
     */
    private volatile boolean cancelled = false;
    private int priority = Thread.NORM_PRIORITY;

    public RequestTask(Listener l) {
        listener = l;
    }

    public void setPriority2(int priority) {
        this.priority = priority;
    }

    /**
     * Expects args as method, Uri, header Properties, cookie Properties and body stream, in that
     * order. A wrong type throws ClassCastException.
     */
    protected HttpResponse2 fetch(Object... args) {
        int tries = 0;

        long start = 0;
        HttpResponse2 response = null;

        Thread.currentThread().setPriority(this.priority);

        RequestMethod.Method method = (RequestMethod.Method) args[0];
        Uri uri = (Uri) args[1];
        Properties headers = (Properties) args[2];
        Properties cookies = (Properties) args[3];
        ByteArrayOutputStream body = (ByteArrayOutputStream) args[4];

        // If the task is cancelled before starting, nothing is sent and null is returned.
        if (!cancelled) {
            // Makes at most four attempts: the post-increment check lets tries 0, 1 and 2 pass and
            // stops at 3. A status other than -1, or a cancel, ends the loop early.
            do {
                // Publishing the requester under the lock lets cancelRequest abort the attempt in
                // flight.
                synchronized (this) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                        requester = new HttpRequester();
                    } else {
                        requester = new UrlConnectionRequester();
                    }
                }

                response = requester.execute(method, uri, headers, cookies, body);
                if (response.getStatusCode() != -1 || cancelled) {
                    break;
                }
            } while (tries++ < 3);
            // Cleared so that a later cancel does not abort a finished requester.
            synchronized (this) {
                requester = null;
            }

            // Runs on the worker thread, and the time it takes is logged.
            if (listener != null) {
                start = System.currentTimeMillis();
                listener.onDeserialized(response);
                long end = System.currentTimeMillis();
                long diff = end - start;
                Log.d(TAG, "deserialized in " + diff + "ms");
            }

        }

        return response;
    }

    public void cancelRequest() {
        synchronized (this) {
            this.cancelled = true;

            // cancel(true) may interrupt the worker, and AsyncTask then calls onCancelled instead
            // of onPostExecute.
            cancel(true);

            if (requester != null) {
                requester.abort();
            }
        }
    }

    @Override
    protected HttpResponse2 doInBackground(Object... args) {
        return fetch(args);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected void onCancelled() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    protected void onPostExecute(HttpResponse2 response) {
        deliverResult(response);
    }

    /**
     * Hands the finished response to the listener's onResult on the UI thread.
     */
    protected void deliverResult(HttpResponse2 response) {
        if (listener != null) {
            listener.onResult(response);
        }
    }

    public interface Listener {

        public void onResult(HttpResponse2 response);

        public void onDeserialized(HttpResponse2 response);

        public void onStart();

        public void onCancel();

    }

}
