/*
 * Static helpers for the rewards feature. They cover flags and page state in the Rewards_Plus
 * shared preferences, a daily update timestamp with a same-day check, a random early-morning time,
 * and the Ad_Images folder for offer images. getImageDirectory chooses external or internal
 * storage by free space, and clearImageCache wipes both on a background thread. Preference writes
 * use commit, so they finish before the method returns.
 */
package com.renlato.android.junowallet.homescreenoffers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Calendar;
import java.util.Random;

public class RewardsUtils 
{
	
	public static void setRewardsPlusActivated(Context context, boolean isActivated)
	{
		// 0x0 is the value of MODE_PRIVATE, the same mode the readers pass.
		SharedPreferences preferences = context.getSharedPreferences("Rewards_Plus", 0x0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isRewardsPlusActivated", isActivated);
		editor.commit();
	}
	
	public static boolean isRewardsPlusActivated(Context context)
	{
		SharedPreferences sharedPrefs = context.getSharedPreferences("Rewards_Plus",Context.MODE_PRIVATE);
		return sharedPrefs.getBoolean("isRewardsPlusActivated", false);
	}
	
	public static void savePageState(Context context, int pageNo, int pageCount)
	{
		SharedPreferences preferences = context.getSharedPreferences("Rewards_Plus", 0x0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt( "pageNo", pageNo);
		editor.putInt("pageCount", pageCount);
		editor.commit();
	}
	
	public static int getPageCount(Context context)
	{
		SharedPreferences sharedPrefs = context.getSharedPreferences("Rewards_Plus",Context.MODE_PRIVATE);
		// Both page values default to 1 until savePageState has run.
		return sharedPrefs.getInt("pageCount", 1);
	}
	
	public static int getPageNo(Context context)
	{
		SharedPreferences sharedPrefs = context.getSharedPreferences("Rewards_Plus",Context.MODE_PRIVATE);
		return sharedPrefs.getInt("pageNo", 1);
	}
	
	public static void setShowTutorial(Context context, boolean value)
	{
		SharedPreferences preferences = context.getSharedPreferences("Rewards_Plus", 0x0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("showTutorial", value);
		editor.commit();
	}
	
	public static void saveUpdateTimestamp(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("Rewards_Plus", 0x0);
		SharedPreferences.Editor editor = preferences.edit();

		Calendar cal = Calendar.getInstance();
		// Seconds and milliseconds are zeroed, so the saved value marks the current minute.
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);

		editor.putLong("last_Update_Timestamp", cal.getTimeInMillis());
		editor.commit();
	}
	
	public static Long getLastUpdateTimestamp(Context context)
	{
		 SharedPreferences sharedPrefs = context.getSharedPreferences("Rewards_Plus", Context.MODE_PRIVATE);   
		 return sharedPrefs.getLong("last_Update_Timestamp", 0); 
	}
	
	public static boolean isUpdatedToday(Context context)
	{
		long lastUpdatedTimeInMillis = RewardsUtils.getLastUpdateTimestamp(context);
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(lastUpdatedTimeInMillis);
		// Year times 1000 plus day of year gives one number per calendar day, because a day of
		// year never exceeds 366. For example, day 36 of year Y becomes Y*1000+36. The default of
		// 0 falls at the epoch, so with nothing saved the result is false.
		int lastUpDay = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
		
		cal.setTimeInMillis(System.currentTimeMillis());
		int currentDay = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
		
		return ( lastUpDay == currentDay );
	}
	
	// Generates a random time between 2:00 and 5:59 a.m. on today's date
	public static long randomNotificationTime()
	{
		Random random = new Random();
		int hour = 2 + random.nextInt(6-2);
	    int minute = 0 + random.nextInt(60-0);

		Calendar cal = Calendar.getInstance();
		// HOUR is the 12-hour field, so AM_PM is set to AM to keep these early-morning hours.
		// Seconds and milliseconds are kept from the current time.
		cal.set(Calendar.HOUR, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.AM_PM, Calendar.AM);
		
		return cal.getTimeInMillis();
	}
	
	public static void deleteFile(String path)
	{
		File file = new File(path);
		// A missing path is ignored, and the result of delete is not checked.
		if(file.exists())
		{
			file.delete();
		}
	}
	
	@SuppressWarnings("deprecation")
	private static boolean isExternalStorageMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
    
	@SuppressWarnings("deprecation")
	private static boolean hasEnoughInternalSpace()
	{
		// 2 MB
		final long SPACE_NEEDED = 2;
		StatFs stats = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stats.getBlockSize();
		// Free space is cut down to whole megabytes, so 2.9 MB counts as 2 and passes, while 1.9
		// MB counts as 1 and fails.
		return stats.getAvailableBlocks() * blockSize / (1024 * 1024) >= SPACE_NEEDED;
	}
    
	@SuppressWarnings("deprecation")
	private static boolean hasEnoughExternalSpace()
	{
		// 4 MB
		final long SPACE_NEEDED = 4;
		StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		int availableBlocks = stats.getAvailableBlocks();
		// Block size is cast to long before multiplying, so the product can't overflow int. At
		// least 4 whole megabytes are required.
		return (long) stats.getBlockSize() * availableBlocks / (1024 * 1024) >= SPACE_NEEDED;
	}
	
	public static File getImageDirectory(Context context)
	{
		File directory = null;
		// External storage is preferred when it is mounted with 4 MB free; otherwise internal
		// storage needs 2 MB. If neither qualifies, null is returned, which downloadImage reports
		// as a FileSystem Error.
		if(isExternalStorageMounted() && hasEnoughExternalSpace())
		{
			directory = new File(context.getExternalFilesDir(null), "Ad_Images");
			if(!directory.exists())
			{
				directory.mkdirs();
			}
		}
		else if(hasEnoughInternalSpace())
		{
			directory = new File(context.getFilesDir(), "Ad_Images");
			if(!directory.exists())
			{
				directory.mkdirs();
			}
		}
		return directory;
	}
	
	public static void clearImageCache(Context context)
	{
		new ImageCacheCleaner(context).start();
	}
	
	static void deleteFilesIn(File directory)
	{
		// Deletes only the entries directly inside. File.delete removes an empty subfolder but not
		// one that still holds files.
		if(directory.exists() && directory.isDirectory())
		{
			String[] files = directory.list();
			
			for(int i = 0; i < files.length; i++)
			{
				File f = new File(directory, files[i]);
				f.delete();
			}
		}
	}
	

	public static String getImageSizeForDensity(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		String sizeString = "";
		// Densities not listed here, such as low, fall back to 480x800, the same as high.
		switch(metrics.densityDpi)
		{
		    case DisplayMetrics.DENSITY_MEDIUM:
		    	sizeString = "320x480";
		    	break;
		    case DisplayMetrics.DENSITY_HIGH:
		    	sizeString = "480x800";
		    	break;
		    case DisplayMetrics.DENSITY_XHIGH:
		    	sizeString = "720x1280";
		    	break;
		    case DisplayMetrics.DENSITY_XXHIGH:
		    	sizeString = "1080x1920";
		    	break;
		    default:
		    	sizeString = "480x800";
		}
		
		return sizeString;
	}
}
