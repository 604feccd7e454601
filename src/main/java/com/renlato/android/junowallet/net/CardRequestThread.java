/*
 * Performs one card request's HTTP GET off the calling thread and reports back to its
 * CardRedeemer. The URL is the redeemer's requestUrl, which startRequest sets before starting the
 * thread. A 200 response body goes to storeResponse; any other status, or a URL or I/O error, sets
 * networkFailed and errorMessage instead. Then a CardCheckRunnable is posted to the redeemer's
 * handler, so handleResponse runs on the handler's thread.
 */
package com.renlato.android.junowallet.net;

import com.b.a.d;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class CardRequestThread extends Thread {
	
	final CardRedeemer owner;
	private InputStream stream;
	String body;
	
	/**
	 * Constructs the thread object to HTTP request
	 *
	 * @param  redeemer	the redeemer object to manage the HTTP request
	 */
	CardRequestThread(CardRedeemer redeemer) {
		this.owner = redeemer;
	}
	
	@Override
	public void run() {
		HttpClient httpClient = new DefaultHttpClient();
		try{
			
			HttpGet request = new HttpGet(owner.requestUrl);
			
			HttpResponse response = httpClient.execute(request);
			int responseCode = response.getStatusLine().getStatusCode();
			
			if (responseCode == 200) {
				
				stream= response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
				String line = null;
				
				StringBuilder sb = new StringBuilder();
				
				try {
					while ((line = reader.readLine()) != null) {
						// Each line gets a trailing newline, so a one-line body "x" reaches
						// storeResponse as "x\n".
						sb.append(line + "\n");
					}
				} finally {
					stream.close();
				}
				
				body = sb.toString();
				owner.storeResponse(body);
			}else {
				owner.networkFailed = true;
				// The status code alone becomes the message; for example, 404 gives "404".
				owner.errorMessage = "" + responseCode; 
			}
		} catch(MalformedURLException e) {
			owner.networkFailed = true;
			owner.errorMessage = e.getMessage();
			d.a(e);
			d.a(e);
		} catch(IOException e) {
			owner.networkFailed = true;
			owner.errorMessage = e.getMessage();
			d.a(e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		owner.handler.post(new CardCheckRunnable(this));
	}	
}
