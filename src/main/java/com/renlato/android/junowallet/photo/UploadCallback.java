/*
 * Posted by UploadThread through its Handler; run hands the reply body, which may be null, to the
 * SignUp screen stored in PhotoUploader.appContext.
 */
package com.renlato.android.junowallet.photo;

import com.renlato.android.junowallet.Setting.SignUp;

class UploadCallback implements Runnable {
	
	final UploadThread thread;
	
	private final PhotoUploader.UploadResponse response;
	
	UploadCallback(UploadThread thread, PhotoUploader.UploadResponse response) {
		this.thread = thread;
		this.response = response;
	}
	
	@Override
	public void run() {
		((SignUp) PhotoUploader.appContext).handlePhotoUploadResult(response.body);
	}
	
	
}
