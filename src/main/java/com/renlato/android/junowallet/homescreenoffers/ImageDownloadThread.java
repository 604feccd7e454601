/*
 * Downloads one image off the main thread for the activity's current offer. It then posts the path
 * or error string through the activity's handler, so the UI update runs on that handler's thread.
 */
package com.renlato.android.junowallet.homescreenoffers;

class ImageDownloadThread extends Thread
{
	private final String imageUrl;
	private final String fileName;
	final HomeScreenActivity activity;
	
	ImageDownloadThread(HomeScreenActivity activity, String imageUrl, String fileName)
	{
		this.activity = activity;
		this.imageUrl = imageUrl;
		this.fileName = fileName;
	}
	
	public void run()
    {
		String imagePath = new AdImageDownloader(this.activity).downloadImage(imageUrl, this.activity.offerId, fileName);
		activity.handler.post(new DownloadResultRunnable(this, imagePath));
    }
}
