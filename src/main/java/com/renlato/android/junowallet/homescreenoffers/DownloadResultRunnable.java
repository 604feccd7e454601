/*
 * Runs on the activity's handler after a single-image download and shows the image unless the
 * result carries an error prefix.
 */
package com.renlato.android.junowallet.homescreenoffers;

class DownloadResultRunnable implements Runnable
{
	final ImageDownloadThread downloadThread;
	private final String result;
	
	DownloadResultRunnable(ImageDownloadThread downloadThread, String result)
	{
		this.downloadThread = downloadThread;
		this.result = result;
	}
	
	public void run()
    {
		// An empty result, returned for a non-200 reply, also passes this check.
		if(!result.startsWith("Network Error") && !result.startsWith("FileSystem Error"))
		{
		    this.downloadThread.activity.imagePath = result;
		    this.downloadThread.activity.showCachedImage();
		}
    }
}
