/*
 * Downloads offer ad images from the shop server into the local image folder and records their
 * paths in the offers database. downloadImages starts an AsyncTask that walks the offers not yet
 * downloaded, builds a request URL for each, and calls downloadImage. downloadImage streams the
 * response to a file named after the offer and returns the file's absolute path, an empty string,
 * or a string starting with an error prefix. The task turns those strings into a ResultCode and
 * marks each saved offer as downloaded. The screen size string is looked up once and then kept on
 * the instance.
 */
package com.renlato.android.junowallet.homescreenoffers;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;

import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.card.DatabaseHelper;
import com.renlato.android.junowallet.net.Types.ResultCode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class AdImageDownloader {

    private DatabaseHelper database;
    private Context context;
    private final String logTag = getClass().getSimpleName();
    /**
     * Query values are appended after type=. For offer 42 on a high-density screen, the request is
     * this base plus hasoffers&offerId=42&size=480x800.
     */
    private final String baseUrl = Constants.getBaseUrl() + "shop/image_download.php?type=";
    private final String offerIdKey = "offerId";
    private final String sizeKey = "size";
    private final String typeKey = "hasoffers";
    /**
     * Stays empty until the first pending offer needs it, then holds the density-based size for
     * later tasks on this instance.
     */
    private String screenSize = "";

    public AdImageDownloader(Context context)
    {
        this.context = context;
        this.database = DatabaseHelper.getInstance(this.context, "junowallet_db.db",
                                                   null, 6);
    }

    /**
     * Sets a process-wide system property whenever JunoUtil.isSdkAtLeast8 reports false. Every
     * later HttpURLConnection in the app then stops reusing connections, not only this one.
     */
    private void disableKeepAliveIfNeeded() {
        if (shouldDisableKeepAlive()) {
            System.setProperty("http.keepAlive", "false");
        }
    }
    
    private boolean shouldDisableKeepAlive() {
        return !JunoUtil.isSdkAtLeast8();
    }
    
    private class ImageDownloadTask extends AsyncTask<Void, Void, ResultCode>
    {
        /**
         * Only successful downloads count toward this, so offers that fail or return nothing don't
         * use up the limit.
         */
        private int limit;

        public ImageDownloadTask(int imagesLimit)
        {
            this.limit = imagesLimit;
        }

        @Override
        protected ResultCode doInBackground(Void... value)
        {
            return downloadPendingImages(value);
        }

        /**
         * Returns GENERAL_FAILURE when the cursor is null or empty, or when no pending row is
         * tried. Otherwise it returns the code from the last attempt that produced one, so a later
         * error overwrites an earlier success and the other way round.
         */
        protected ResultCode downloadPendingImages(Void... params)
        {
            ResultCode result = ResultCode.GENERAL_FAILURE;

            Cursor cursor = null;
            cursor = database.getOffersNotDownloaded();
            if (cursor != null)
            {
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    int count = 0;
                    // Stops at the end of the rows or once limit images are saved. With limit 3
                    // and the first row failing, rows keep being read until three succeed.
                    while (!cursor.isAfterLast() && count < limit)
                    {
                        int offerId = cursor.getInt(cursor.getColumnIndex("offers_offerid"));
                        String offerName = cursor.getString(cursor.getColumnIndex("offers_name"));
                        boolean isDownloaded = (cursor.getInt(cursor.getColumnIndex("offers_isImage_downloaded")) == 1);

                        // The downloaded flag is still checked here, so a returned row already
                        // marked downloaded is skipped without a request.
                        if (!isDownloaded)
                        {
                        	if(screenSize.compareTo("") == 0 )
                        	{
                        		screenSize = RewardsUtils.getImageSizeForDensity(context);
                        	}
                            String reqUrl = baseUrl + typeKey + "&" + offerIdKey + "=" + offerId + "&"
                                + sizeKey + "=" + screenSize;
                            // The offer name becomes the file name, so two offers with the same
                            // name write to the same file.
                            String path = downloadImage(reqUrl, offerId, offerName);
                            if(path.startsWith("Network Error"))
                            {
                            	result = ResultCode.NETWORK_ERROR;
                            }
                            else if(path.startsWith("FileSystem Error"))
                            {
                            	result = ResultCode.FILESYSTEM_ERROR;
                            }
                            else if(path.length() > 0)
                            {
                            	count++;
                            	result = ResultCode.RESPONSE_SUCCESS;
                            	database.updateOfferImage(offerId, true, path);
                            }
                        }
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            return result;
        }

        /**
         * Forwards to AsyncTask's own onPostExecute; nothing in this class reads the result.
         */
        protected void handleResult(ResultCode result)
        {
        	super.onPostExecute(result);
        }

        @Override
        protected void onPostExecute(ResultCode result)
        {
        	handleResult(result);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void downloadImages(int imagesLimit)
    {
    	// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor, so
    	// the thread pool lets this task run alongside others. executeOnExecutor doesn't exist
    	// before Honeycomb.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    	{
    		new ImageDownloadTask(imagesLimit).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    	}
    	else
    	{
    		new ImageDownloadTask(imagesLimit).execute();
    	}
    }


    /**
     * Returns one of four things: the saved file's absolute path; an empty string on a non-200
     * reply; "FileSystem Error" when no directory is available or the name resolves outside it; or
     * "Network Error" plus the message of any thrown exception, including file-system
     * IOExceptions.
     */
    public String downloadImage(String urlString, int offerId, String fileName)
    {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        FileOutputStream outputStream = null;
        String filePath = "";
        
        disableKeepAliveIfNeeded();
        try
        {
            File directory = RewardsUtils.getImageDirectory(this.context);

            // The name is resolved inside the directory and checked by canonical path, so a name
            // such as ../x cannot write outside the image folder.
            File newFile = (directory != null) ? new File(directory.getAbsolutePath(), fileName) : null;
            if (directory != null && !isInDirectory(directory, newFile))
            {
                filePath = "FileSystem Error";
            }
            else if (directory != null)
            {
                // Initiate network connection
                URL url = new URL(urlString);
                // The multi-argument URI constructor quotes characters that are illegal in each
                // component, such as spaces in the query, before the URL is reopened.
                URI encodedUrl = new URI(url.getProtocol(), url.getUserInfo(), 
                		url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                urlConnection = (HttpURLConnection) encodedUrl.toURL().openConnection();
                // getResponseCode sends the request. A non-200 reply writes no file and leaves
                // filePath empty.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    // Save image to filesystem.
                    in = urlConnection.getInputStream();
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(in);
                    outputStream = new FileOutputStream(newFile);
                    byte[] buffer = new byte[1024];
                    int offset = 0;
                    // read returns the number of bytes filled, at most 1024, or -1 at end of
                    // stream; only the filled bytes are written.
                    while ((offset = bufferedInputStream.read(buffer)) != -1)
                    {
                        outputStream.write(buffer, 0, offset);
                    }
                    bufferedInputStream.close();
                    outputStream.close();
                    filePath = newFile.getAbsolutePath();
                }
            }
            else
            {
                filePath = "FileSystem Error";
            }
        }
        catch (IOException ioException)
        {
            LogUtil.error(logTag, "Error in downloadBitmap - " + ioException.getMessage());
            filePath = "Network Error" + ioException.getMessage();
        }
        catch(URISyntaxException errEx)
        {
        	LogUtil.error(logTag, "Error in downloadBitmap - " + errEx.getMessage());
            filePath = "Network Error" + errEx.getMessage();
        }
        catch(Exception errorEx)
        {
        	LogUtil.error(logTag, "Error in downloadBitmap - " + errorEx.getMessage());
            filePath = "Network Error" + errorEx.getMessage();
        }
        finally
        {
        	// Runs on every path, so the connection is released along with any stream an exception
        	// left open mid-copy. Errors from these closes are ignored.
        	if(urlConnection != null)
        	{
        		urlConnection.disconnect();
        	}
        	if(outputStream != null)
        	{
        		try
        		{
        			outputStream.close();
        		}
        		catch(IOException ioException)
        		{
        			// Ignore
        		}
        	}
        	if(in != null)
        	{
	        	try
	        	{
	        		in.close();
	        	}
	        	catch(IOException ioException)
	        	{
	        		// Ignore
	        	}
        	}
        }
        
        return filePath;
    }

    /**
     * Canonical paths resolve .. segments and links before the comparison. The trailing separator
     * stops a sibling such as Ad_Images2 from matching Ad_Images. getCanonicalPath can throw, and
     * downloadImage reports that as a Network Error.
     */
    private static boolean isInDirectory(File directory, File file) throws IOException
    {
        String base = directory.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
}
