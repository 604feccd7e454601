/*
 * Builds prefixed log tags and wraps android.util.Log. Debug output appears only when the tag is
 * loggable at DEBUG.
 */
package com.renlato.android.junowallet.Util;

import android.util.Log;

public class LogUtil {
	private static final int prefixLength = "JunoWallet_".length();
	
	public static String tag(String className)
	{
		// Tags stay under 23 characters. The prefix takes 11, so the 18-character
		// TransactionAdapter is cut to its first 11 characters, giving a 22-character tag.
		if(className.length() > 23 - prefixLength)
		{
		  return "JunoWallet_" + className.substring(0, (23 - prefixLength) - 1);
		} else {
		  return "JunoWallet_" + className;
		}
	}
	
	public static String tag(Class<?> clasz)
	{
		return tag(clasz.getSimpleName());
	}
	
	
	public static void debug(String tag, String msg)
	{
		if(Log.isLoggable(tag, Log.DEBUG))
		{
			Log.d(tag, msg);
		}
	}
	
	public static void info(String tag, String msg)
	{
		Log.i(tag, msg);
	}
	
	public static void error(String tag, String msg)
	{
		Log.e(tag, msg);
	}
	
}
