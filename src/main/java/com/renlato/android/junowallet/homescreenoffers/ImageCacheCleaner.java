/*
 * Deletes the files in Ad_Images under both internal and external app storage, since
 * getImageDirectory may have saved images in either.
 */
package com.renlato.android.junowallet.homescreenoffers;

import android.content.Context;

import java.io.File;

class ImageCacheCleaner extends Thread 
{
	private final Context context;
	
	ImageCacheCleaner(Context context)
	{
		this.context = context;
	}
	
	public void run()
	{
        File intDir = new File(this.context.getFilesDir(), "Ad_Images");
        RewardsUtils.deleteFilesIn(intDir);
        
        File extDir = new File(this.context.getExternalFilesDir(null), "Ad_Images");
        RewardsUtils.deleteFilesIn(extDir);
	}
}
