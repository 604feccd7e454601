package com.renlato.android.junowallet.Util;

/**
 * Named settings of the run, read from the Java system properties; a setting that is not set reads as its own name.
 */
public class ConfigStore
{
	public static String getValue(String name)
	{
		return System.getProperty(name, name);
	}
}
