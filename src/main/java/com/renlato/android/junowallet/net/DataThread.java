/*
 * Worker thread for DataLoader. It performs a GET with a new HttpClient and records the outcome in
 * the loader's responseBody, failed and errorMessage fields. After a caught error as well as after
 * a success, it posts a DataFinisher so that the loader's callback runs on its handler thread.
 */
package com.renlato.android.junowallet.net;

import com.b.a.d;
import com.renlato.android.junowallet.Util.JunoUtil;

import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DataThread extends Thread {
    final DataLoader loader;
    private final String url;

    DataThread(DataLoader loader, String url) {
        super();
        this.loader = loader;
        this.url = url;
    }

    public void run() {

        HttpClient client = new DefaultHttpClient();
        try {

            HttpGet httpGet = new HttpGet(url);
            HttpResponse gotResponse = client.execute(httpGet);

            // Only status 200 counts as success; any other status sets failed and uses the
            // response's string form as the message.
            if (gotResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                byte[] responseBytes = JunoUtil.readResponseBytes(gotResponse);
                if (responseBytes != null) {
                    this.loader.responseBody = new String(responseBytes);
                } else {
                    // A 200 whose body cannot be read leaves failed false with a null body, so the
                    // callback gets null, just as it does on a failure.
                    this.loader.responseBody = null;
                }
            } else {
                this.loader.failed = true;
                this.loader.errorMessage = String.valueOf(gotResponse);
            }
        } catch (MalformedURLException e) {
            this.loader.failed = true;
            d.a(e);
            this.loader.errorMessage = e.getMessage();
        } catch (IOException e) {
            this.loader.failed = true;
            this.loader.errorMessage = e.getMessage();
            d.a(e);

        } finally {
            // Each run creates its own client, so its connection manager is shut down here whether
            // the request succeeded or threw.
            client.getConnectionManager().shutdown();
        }
        this.loader.handler.post(new DataFinisher(this));
    }
}
