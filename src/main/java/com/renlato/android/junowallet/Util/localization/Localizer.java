/*
 * Serves localized UI text from one raw JSON resource, held in static fields shared across the
 * app. init loads the whole file, the English strings and the strings for the current system
 * language. getString answers from the current language and falls back to English. getString
 * checks the system language against the last loaded one on every call and reloads on a change.
 * The set* helpers apply looked-up text to views and catch any exception instead of throwing.
 */
package com.renlato.android.junowallet.Util.localization;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.b.a.d;
import com.renlato.android.junowallet.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Localizer {
	
	
	/**
	 * languageCode is the system language at the last reload. localeCode is the key actually used
	 * in the JSON, and it differs for Chinese.
	 */
	private static String languageCode;
	private static String localeCode;
	private static Context appContext;
	private static JSONObject localizedStrings;
	private static JSONObject defaultStrings;
	
	private static HashMap<String, String> cacheA = null;
	private static HashMap<String, String> cacheB = null;
	private static HashMap<String, String> cacheC = null;
	private static HashMap<String, String> cacheD = null;
	private static HashMap<String, String> cacheE = null;
	private static HashMap<String, String> cacheF = null;
	private static HashMap<String, String> cacheG = null;
	
	private static String defaultLanguage = "en";
	
	private static JSONObject allLanguages = null;
	
	// Stores the context so it can be used later when none is passed in
	public static void setContext(Context context)
	{
		appContext = context;
	}
	
	public static void init(Context context)
	{
		if(context != null) 
			appContext = context;
		
		allLanguages = loadAllStrings(context);
		defaultStrings = loadLanguage(defaultLanguage, context);
		reloadStrings(context);
	}
	
	
	public static void reloadStrings(Context context){
		
		// languageCode must be set first, because resolveLocale reads it and fails on null.
		languageCode = currentLanguageCode();
		localeCode = resolveLocale();
		localizedStrings = loadLanguage(localeCode, context);	
		
		
	}
	
	public static String resolveLocale()
	{
		String strLangCode = languageCode;
	
		Locale curLocale = Locale.getDefault();
		
		// A Traditional Chinese locale (zh_TW) resolves to "zh-Hant", while zh_CN or any other
		// Chinese region resolves to "zh-Hans". Other languages pass through unchanged.
		if(strLangCode.equals("zh"))
		{
			// Get either simplified ("zh-Hans"), or Traditional ("zh-Hant") based on the system locale
		    if(curLocale.equals(Locale.SIMPLIFIED_CHINESE))
		    {
		    	strLangCode = "zh-Hans";
		    } else if(curLocale.equals(Locale.TRADITIONAL_CHINESE)){
		    	strLangCode = "zh-Hant";
		    } else {
		    	// fall back to simplified
		    	strLangCode = "zh-Hans";
		    }
			
		}
		// codes of the form "zh_XX" also map to simplified
		else if(strLangCode.indexOf("zh_") == 0)
			strLangCode = "zh-Hans";

			
		return strLangCode;
	}
	
	/**
	 * This method will return the language code for the system locale
	 * such as "en", "fr", etc.
	 */
	public static String currentLanguageCode(){
		
		return Locale.getDefault().getLanguage();
		
	}
	
	/**
	 * Expects the JSON shape languages, then code, then {live, strings}. A missing code, a missing
	 * live field, or a live value other than "1" yields null, which getString treats as having no
	 * localized strings.
	 */
	public static JSONObject loadLanguage(String lang, Context context)
	{
		JSONObject ret = null;
		
		// Loads the file lazily, so this works even before init has run.
		if(allLanguages == null)
		{
			allLanguages = loadAllStrings(context);
		}
		if(allLanguages != null)
		{
			try 
			{
				JSONObject langObject = allLanguages.getJSONObject("languages").getJSONObject(lang);
				
				String isLive = langObject.getString("live");
				
				// only live languages provide their strings
				if(isLive != null ? isLive.equals("1") : false )
				{
					ret = langObject.getJSONObject("strings");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				d.a(e);
			}
		
		
		}
		return ret;
		
	}
	
	public static JSONObject loadAllStrings(Context context)
	{
		JSONObject jsObj = null;
		InputStream stream = null;
		try
		{
			if(context != null)
				appContext = context.getApplicationContext();
			
			// If both the argument and appContext are null this throws, and the catch below turns
			// that into a null result.
			stream = appContext.getResources().openRawResource(R.raw.strings_all);
			
			// The buffer is sized from available() and filled by one read. The bytes become text
			// in the platform default charset.
			byte[] buffer = new byte[stream.available()];
			stream.read(buffer);
			
			String s = new String(buffer);
		
			jsObj = new JSONObject(s);
		} catch (JSONException e) {
			e.printStackTrace();
			d.a(e);
		} 
		catch(Exception ex){
			
			ex.printStackTrace();
			d.a(ex);
		}
		finally {
			if(stream != null)
				try { stream.close(); } catch(Exception e) {}
		}
		return jsObj;
	}
	
	public static void setButtonText(Activity activity, Button button, String key)
	{
		try
		{
			
			
			button.setText(getString(key, activity));
			
		} 
		catch(Exception e)
		{
			d.a(e);
			e.printStackTrace();			
		} 
	}
	
	public static void setTextById(Activity activity, int viewId, String key)
	{
		
		try
		{
			
			// A view id that isn't found or isn't a TextView throws inside the try, so the screen
			// is left unchanged.
			TextView t = (TextView) activity.findViewById(viewId);
			
			
			t.setText(getString(key, activity));
			
		} 
		catch(Exception e)
		{
			d.a(e);
			e.printStackTrace();			
		} 
	}
	
	public static void setText2(TextView textView, String key, Context context)
	{
		try
		{
			textView.setText(getString(key, context));
			
		} 
		catch (Exception e)
		{
			d.a(e);
			e.printStackTrace();			
		} 
	}
	
	public static void setRawTextById(Activity activity, int viewId, String text)
	{
		try
		{
			TextView t = (TextView) activity.findViewById(viewId);
			t.setText(text);
		} 
		catch(Exception e)
		{
			d.a(e);
			e.printStackTrace();			
		} 
	}
	

	
	public static void setHintById(Activity activity, int viewId, String key)
	{
		try
		{
			((EditText) activity.findViewById(viewId)).setHint(getString(key, activity));
			
		} 
		catch(Exception e)
		{
			d.a(e);
			e.printStackTrace();			
		} 
	}
	
	public static void setHint2(EditText editText, String key, Context context)
	{
		try
		{
			editText.setHint(getString(key, context));	
		} 
		catch (Exception e) 
		{
			d.a(e);
			e.printStackTrace();			
		}
	}

	public static String getString(String key)
	{
		return getString(key, appContext);
	}
	
	// Gets a string from the collection of loaded strings for the current locale
	public static String getString(String key, Context context)
	{
		String ret = null;
		
		// The stored context is refreshed here, so later getString(key) calls without a context
		// reuse it.
		if(context != null) 
			appContext = context.getApplicationContext();
		
		String curLangCode = currentLanguageCode();
		// Compares the system language, not the resolved locale, so a switch between Chinese
		// regions with the same language isn't detected.
		if(!curLangCode.equals(languageCode))
		{
			Log.v("Juno", "Lang settings change detected: " + languageCode + " > " + curLangCode);
			
			reloadStrings(context);
		}
		
		if(localizedStrings != null)
		{
			try {
				// isNull is true both for a missing key and for a JSON null, and both fall through
				// to the English lookup.
				if(!localizedStrings.isNull(key))
					ret = localizedStrings.getString(key);
				
			} catch (JSONException e) {
				d.a(e);
			}
		}
		
		if(ret == null)
		{
			ret = getDefaultString(key, context);
		}
		

		
		return ret;
	}
	
	
	// This method will return the English string contents
	// When a locale match is not found locally
	public static String getDefaultString(String key, Context context)
	{
		// The result is never null. An unknown key, or English strings that can't be loaded, both
		// give the empty string.
		String s = "";
		
		if(defaultStrings != null)
		{
			try {
				
				if(!defaultStrings.isNull(key))
					s = defaultStrings.getString(key);
				else 
					s = "";		
				
				
				
			} catch (JSONException e) {
				d.a(e);
			}
		} else {
			
			// Retries loading English on each call while it is missing, so a failure during init
			// doesn't disable the fallback for good.
			defaultStrings = loadLanguage(defaultLanguage, context);
			
			// An unlucky case where we didn't load the default language strings
			try
			{
				if(defaultStrings != null)
				{
					
					if(!defaultStrings.isNull(key))
						s = defaultStrings.getString(key);
					else 
						s = "";	
						
					
					 					
				} 
			
			} catch (JSONException e) {
				
				d.a(e);
				d.a("Default String Text", "JSON Object Null");
			}
			
		}
					
		return s;
	}
	

	
	
	
}
