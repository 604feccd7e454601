/*
 * Fetches the product list with one HTTP GET on a background thread for a ProductListLoader. On
 * status 200 the body is read, parsed into the loader's product list and merged by vendor, all on
 * this thread before delivery. Any other status, or a URL or I/O error, sets the loader's failed
 * flag and logs it. Afterwards a ProductDeliverRunnable is posted to the loader's handler, where
 * deliver passes the products, or null on failure, to the callback.
 */
package com.renlato.android.junowallet.net;

import com.b.a.d;
import com.renlato.android.junowallet.Util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class ProductRequestThread extends Thread {
	
	final ProductListLoader owner;
	private final String url;
	private InputStream stream;
	String body;
	
	/**
	 * Constructs the thread that fetches the product list.
	 *
	 * @param  flow  the loader that receives the response
	 * @param  url String URL to send GET request
	 */
	ProductRequestThread(ProductListLoader flow, String url) {
		this.owner = flow;
		this.url = url;
	}
	
	@Override
	public void run() {
		HttpClient httpClient = new DefaultHttpClient();
		try{
			HttpGet request = new HttpGet(url);
			
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				
				stream= response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
				String line = null;
				
				StringBuilder sb = new StringBuilder();
				
				try {
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
				} finally {
					stream.close();
				}
				
				body = sb.toString();
				owner.parseResponse(body);
				// Runs after parseResponse because it groups the products that parsing has just
				// added.
				owner.mergeDuplicates();
			}else {
				owner.failed = true;
				LogUtil.info(owner.logTag, "" + response);
			}
		} catch(MalformedURLException e) {
			owner.failed = true;
			LogUtil.error(owner.logTag, e.getMessage() + "");
			d.a(e);
			
		} catch(IOException e) {
			owner.failed = true;
			LogUtil.error(owner.logTag, e.getMessage() + "");
			d.a(e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		owner.handler.post(new ProductDeliverRunnable(this));
	}	
}
