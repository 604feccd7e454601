/*
 * Worker thread for one upload: run calls postMultipart with the stored URL, fields and files away
 * from the caller's thread. It then posts an UploadCallback carrying the reply to the Handler that
 * uploadAsync created.
 */
package com.renlato.android.junowallet.photo;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Hashtable;

class UploadThread extends Thread {
	
	private final String url;
	
	private final Hashtable params;
	
	private final ArrayList files;
	
	private final Handler handler;
	
	
	UploadThread(String url, Hashtable params, ArrayList files, Handler handler) {
		this.url = url;
		this.params = params;
		this.files = files;
		this.handler = handler;
	}

	@Override
	public void run() {
		PhotoUploader.UploadResponse response = PhotoUploader.postMultipart(
				url, params, files);
		
		UploadCallback r = new UploadCallback(this, response);
		handler.post(r);
	}
	
}
