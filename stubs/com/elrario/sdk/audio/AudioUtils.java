// Stand-in for the Elrario TV/music audio-matching SDK, which can't be had: the helpers its config classes use.
package com.elrario.sdk.audio;

import android.util.Log;

import java.util.Properties;

public class AudioUtils {

	public static void logError(Object source, String message, Throwable error) {
		Log.e(source.getClass().getSimpleName(), message, error);
	}

	/** "US, CA" split at "," gives {"US", "CA"}; a null text gives none. */
	public static String[] splitTokens(String text, String delimiter) {
		if (text == null) {
			return new String[0];
		}
		String[] tokens = text.split(java.util.regex.Pattern.quote(delimiter));
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = tokens[i].trim();
		}
		return tokens;
	}

	/** A comma list such as "4,4,0"; the default when absent or not numbers. */
	public static int[] getIntArrayProperty(Properties properties, String key, int[] def) {
		try {
			String[] tokens = splitTokens(properties.getProperty(key), ",");
			if (tokens.length == 0) {
				return def;
			}
			int[] values = new int[tokens.length];
			for (int i = 0; i < tokens.length; i++) {
				values[i] = Integer.parseInt(tokens[i]);
			}
			return values;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static int getIntProperty(Properties properties, String key, int def) {
		try {
			return Integer.parseInt(properties.getProperty(key, String.valueOf(def)).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static boolean getBooleanProperty(Properties properties, String key, boolean def) {
		String value = properties.getProperty(key);
		return value == null ? def : Boolean.parseBoolean(value.trim());
	}
}
