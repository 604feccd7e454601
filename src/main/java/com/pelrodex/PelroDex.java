/*
 * Shows a banner ad image in an ImageView and, on click, opens a tracking URL built from the last
 * ad fetched. Starting or refreshing an ad registers the click listener, then starts at most one
 * background MyUpdater thread per view, which downloads the image and builds the click URL. The
 * image and URL are then handed to the view's Handler so MyAdDisplayer applies them together. A
 * Timer repeats this while the view is attached. The period comes from a public "refresh" field on
 * the top activity's class, or else from an XML reply parsed by GetURL into a static value shared
 * by every instance.
 */
package com.pelrodex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.OpenUDID.a_2;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import com.renlato.android.junowallet.R;

public class PelroDex extends ImageView
{
	private static final String LOG_PREFIX = "A4GPublisher";
	private static final String XML_SCRIPT = "mobile.php";
	private String zoneid;
	private Thread updaterThread;
	private Timer refreshTimer;
	private int refreshPeriod;
	
	/**
	 * Static, so one server reply sets the refresh value for all instances; it stays empty until
	 * GetURL reads a "mobileRefresh" element.
	 */
	private static String adsRefresh = "";
	
	private MyUpdater UPDATER = new MyUpdater();
	private String AD_FETCH_SCRIPT = "";
	/**
	 * Read by the click listener; it is only replaced on the UI thread, in MyAdDisplayer.
	 */
	String CALLBACK_SCRIPT = "";
	/**
	 * Rebuilt from scratch at the start of each updater run, so the parameters appended later do
	 * not pile up across refreshes.
	 */
	private String NEW_CALLBACK_SCRIPT = "";
	private Handler handler = new Handler();
	/**
	 * Kept per view and attached to the same context on every fetch, so cookies the server sets
	 * persist between refreshes.
	 */
	private BasicCookieStore cookieStore = new BasicCookieStore();
	private HttpContext ctx = new BasicHttpContext();
	/**
	 * Only tested for null by the click listener; it becomes non-null once the first ad has been
	 * displayed.
	 */
	String openXParameters;
	
	/**
	 * This constructor never sets refreshPeriod, so it stays 0 and onAttachedToWindow schedules no
	 * timer; only a single ad load is started here.
	 */
	public PelroDex(Context context) 
	{
		super(context);
		setupAd(context);
	}
	
    public PelroDex(final Context context, AttributeSet attrs) 
    {
    	super(context, attrs);
    	// The refresh timer runs while the view is attached.
    	refreshPeriod = getRefresh();
    }

    @Override
    protected void onAttachedToWindow()
    {
    	super.onAttachedToWindow();
    	// With a delay of 0 the first load runs at once. The null check prevents a second timer if
    	// the view is attached again without being detached first.
    	if (refreshTimer == null && refreshPeriod > 0)
    	{
    		refreshTimer = new Timer();
    		refreshTimer.scheduleAtFixedRate(new TimerTask(){
    			public void run()
    			{
    				setupAd(getContext());
    			}
    		}, 0, refreshPeriod);
    	}
    }

    @Override
    protected void onDetachedFromWindow()
    {
    	if (refreshTimer != null)
    	{
    		refreshTimer.cancel();
    		refreshTimer = null;
    	}
    	super.onDetachedFromWindow();
    }
    
    /**
     * Returns the Class of the activity at the top of the most recent running task. A plain Object
     * is returned if that class cannot be loaded.
     */
    public Object getAppName(Context context)
    {
    	ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    	Object retObj = new Object();
    	List taskList = am.getRunningTasks(1);
    	try 
    	{
			 retObj = Class.forName(((ActivityManager.RunningTaskInfo)taskList.get(0)).topActivity.getClassName());
		}
    	catch (ClassNotFoundException e) 
    	{
			e.printStackTrace();
		}
    	 return retObj;
    }

	/**
	 * The result is a period in milliseconds for the refresh timer. The fallback is 30000 when the
	 * field read fails or the server gives nothing.
	 */
	public int getRefresh() 
	{
		Class cl  = null;
		Object value;
		cl = (Class)getAppName(getContext());
		try 
		{
			 // Field.get ignores its argument for a static field. An instance field makes it throw
			 // IllegalArgumentException instead, which ends in 30000.
			 value = cl.getField("refresh").get(cl);
		}
		catch(NoSuchFieldException nsf)
		{
			// Example: with zoneid "12" this is the ad server folder followed by
			// "mobile.php?zoneid=12".
			final String MOBILE_XML = adServer(getContext()) + XML_SCRIPT +"?zoneid=" + getZoneId();
			AsyncTask<String, String, String> task = new GetURL().execute(MOBILE_XML);
			try 
			{
				// Waits for the reply, at most 1.5 s, so the value read below is the one it gave.
				task.get(1500, TimeUnit.MILLISECONDS);
			} 
			catch (Exception e1) 
			{
				e1.printStackTrace();
			}
			// fall back to 30 seconds when the server gave no refresh value
			value = adsRefresh.equals("") ? Integer.valueOf(30000) : adsRefresh;
		}
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
			value = null;
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
			value = null;
		}

		 // A String from the server or an Integer from the field are both turned into text and
		 // parsed. For example, "60000" gives a 60-second timer period.
		 return value == null ? 30000 : Integer.parseInt(value.toString());
	}
	 
    /**
     * Called by the constructor and by every timer tick. Replacing the listener each time is
     * harmless, because the listener reads CALLBACK_SCRIPT when clicked, not when created.
     */
    public void setupAd(final Context context)
	{
		super.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(openXParameters != null)
				{
					StringBuilder global = new StringBuilder(128).append(CALLBACK_SCRIPT);
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(global.toString()));
					context.startActivity(intent);
				}
			}
		});
			startAdUpdate();
    }
    
    /**
     * The three calls on a_2 are made in this order, and the string from the last one is returned.
     */
    public static String getOpenUDID(Context context)
    {
		a_2.a(context);
		a_2.b();
		String openUDID = a_2.a();
		return openUDID;
	}
    
    // The ad server's delivery folder: setting "pelrodex_ad_server", a stored value overriding the string resource.
    private static String adServer(Context context)
    {
    	return context.getSharedPreferences("junowallet_prefs", Context.MODE_PRIVATE).getString("pelrodex_ad_server", context.getString(R.string.pelrodex_ad_server));
    }
    
    public static boolean isTablet(Context context)
    {
        // True for the large and xlarge screen size buckets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)>= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    
    public static String getAndroidID(Context c)
    {
    	return android.provider.Settings.Secure.getString(c.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }
    
    /**
     * Returns an empty string when the wifi-state permission is not granted; the updater then
     * leaves out the mac parameter.
     */
    public static String getAndroidMAC(Context c)
    {
    	String mac = "";
    	if(checkPermission("android.permission.ACCESS_WIFI_STATE",c))
    	{
      		final WifiManager wifiManager = (WifiManager)c.getSystemService(Context.WIFI_SERVICE);
    		final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    		mac = wifiInfo.getMacAddress();
    	}
        return mac;
    }
    
    public static String getAndroidVersion()
    {
    	 return android.os.Build.VERSION.RELEASE;
    }
    
    /**
     * Gives the active network's type name, or an empty string without the network-state
     * permission.
     */
    public static String networkConnection(Context c)
    {
    	String network = "";
    	if(checkPermission("android.permission.ACCESS_NETWORK_STATE",c))
    	{
		   	ConnectivityManager outerConnec = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
		   	NetworkInfo networkInfo = outerConnec.getActiveNetworkInfo();
    	    network = networkInfo.getTypeName();
    	}
    	return network;
    }
    
    private static boolean checkPermission(String permission, Context c)
    {
        int res = c.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);      
    }

	public String getZoneId()
	{	
		return this.zoneid;
	}
	
	public void loadZoneId(String zid)
	{	
		this.zoneid = zid;
		startAdUpdate();
	}
	
	/**
	 * Synchronized so that a timer tick and loadZoneId cannot both start a thread. Nothing is
	 * fetched until a zone id has been loaded.
	 */
	public synchronized void startAdUpdate()
	{
		if (this.zoneid != null)
		{			
			if (this.updaterThread == null || !this.updaterThread.isAlive())
			{
				try 
				{
					this.updaterThread = new Thread(this.UPDATER);	
					this.updaterThread.start();
				} 
				catch (Exception e)
				{
					Log.e(LOG_PREFIX, "Cannot connect to AdServer Servers");
				}
			}
		}
	}
	
	private class MyUpdater implements Runnable
	{
	
		@Override
		public void run()
		{
			String platform = "android";
			
			try
			{
					
				// The platform name in the fetch URL depends on screen size: "AndroidTablet" for
				// large screens, else "android".
				if(isTablet(getContext()))
				{
					platform = "AndroidTablet";
				}
				DefaultHttpClient client = new DefaultHttpClient();			
				try
				{
				HttpResponse httpResponse;
				HttpGet get_request;		
				client.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
				ctx.setAttribute(ClientContext.COOKIE_STORE, cookieStore);			
				NEW_CALLBACK_SCRIPT = adServer(getContext()) + "dck.php?zoneid=" + getZoneId() + "&bannerid=";		
				// Example: with zoneid "12" on a phone running 4.4, the query is
				// "avw.php?zoneid=12&n=a4g_12&os=android&osver=4.4". A wifi connection adds
				// "&conntype=wifi".
				AD_FETCH_SCRIPT = adServer(getContext()) + "avw.php?zoneid=" + getZoneId() + "&n=a4g_" + getZoneId() + "&os=" + platform + "&osver="+ getAndroidVersion();					
				if(!networkConnection(getContext()).equals(""))
				{					
					AD_FETCH_SCRIPT = AD_FETCH_SCRIPT + "&conntype="+networkConnection(getContext()).toLowerCase();
				}					
	    		get_request = new HttpGet(AD_FETCH_SCRIPT);
	    		httpResponse = client.execute(get_request, ctx);
				final HttpEntity entity = httpResponse.getEntity();
				final InputStream inputStream = entity.getContent();				
				try
				{
				List cookies = cookieStore.getCookies();
					if (!cookies.isEmpty()) 
					{
						for (int i = 0;i<cookies.size();i++) 
						{
						      Cookie cook =(Cookie) cookies.get(i);
						      // The cookie's name is tied to the same "a4g_"+zoneid value sent as
						      // the n parameter.
						      if (cook .getName().equals("OAVARS[a4g_"+ getZoneId() +"]")) 
						      {
						        // extract the banner id from the decoded cookie value
						        String tmp = URLDecoder.decode(cook.getValue().toString());
						        // This is index arithmetic only. If "bannerid" starts at 10 and
						        // "zoneid" at 40, s is 25 and the substring is taken from 25 to
						        // 33.
						        int s = tmp.indexOf("bannerid")+9+6;
						        int e = tmp.indexOf("zoneid");
						        tmp = tmp.substring(s, e-7);
						        NEW_CALLBACK_SCRIPT += tmp;
						      }
						}
					}
	
				NEW_CALLBACK_SCRIPT += "&fingerprint=" + getOpenUDID(getContext());
				NEW_CALLBACK_SCRIPT += "&androidid=" + getAndroidID(getContext());
				NEW_CALLBACK_SCRIPT += "&openudid=" + getOpenUDID(getContext());
				if(!getAndroidMAC(getContext()).equals(""))
				{						
					NEW_CALLBACK_SCRIPT += "&mac=" + getAndroidMAC(getContext());
				}
					// The bitmap is decoded on this worker thread, but handed to the Handler so it
					// is set on the thread that created the view.
					final Bitmap observerImage = BitmapFactory.decodeStream(inputStream);
					handler.post(new MyAdDisplayer(AD_FETCH_SCRIPT, observerImage));
				}
				finally
				{
					inputStream.close();
				}
				}
				finally
				{
					client.getConnectionManager().shutdown();
				}
			}
			catch (Exception e)
			{
				Log.e(LOG_PREFIX, "Cannot connect to AdServer Servers");
			}
		}
	}
	
	private class MyAdDisplayer implements Runnable
	{
		private final transient String newOpenXParameters;
		private final transient Bitmap adImage;
		
		public MyAdDisplayer(String newOpenXParameters, Bitmap adImage)
		{
			this.newOpenXParameters = newOpenXParameters;
			this.adImage = adImage;
		}

		@Override
		public void run()
		{
			setImageBitmap(this.adImage);
			// The script is read when this runs, not when the displayer was created, so it gets
			// whatever the latest updater run built.
			CALLBACK_SCRIPT = NEW_CALLBACK_SCRIPT;
			openXParameters = newOpenXParameters;		
		}
	}
	
	/**
	 * Used by getRefresh, which blocks on it for up to 1.5 s. The returned string is also stored
	 * in the static adsRefresh.
	 */
	private class GetURL extends AsyncTask<String, String, String> 
	{
		@Override
		protected String doInBackground(String... urls) 
		{
			try 
			{
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Entity references are not expanded while parsing the server's XML.
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				URL url = new URL(urls[0]);
				HttpURLConnection c = (HttpURLConnection)url.openConnection();
				c.connect();
				InputStream raw_stream = url.openStream();
				Document doc = db.parse(raw_stream);
				doc.getDocumentElement().normalize();
				Element refreshElement = (Element)doc.getElementsByTagName("mobileRefresh").item(0);
				if (refreshElement != null && refreshElement.getChildNodes().item(0) != null && refreshElement.getChildNodes().item(0).getNodeValue() != null)
				{
					// Only the first "mobileRefresh" element's first child text is used, trimmed;
					// any other elements are ignored.
					adsRefresh = refreshElement.getChildNodes().item(0).getNodeValue().trim();
				}
				raw_stream.close();
				c.disconnect();
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			catch(ParserConfigurationException pce)
			{
				pce.printStackTrace();
			}
			catch(SAXException saxe)
			{
				saxe.printStackTrace();
			}
			// On any failure this returns whatever adsRefresh already held, which is empty before
			// the first successful parse.
			return adsRefresh;
		}
	}
}
