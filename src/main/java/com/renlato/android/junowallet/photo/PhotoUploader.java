/*
 * Sends files and text fields to a URL as one multipart/form-data POST and collects the reply.
 * uploadAsync stores the caller's context in the static appContext, creates a Handler on the
 * calling thread and starts an UploadThread. That thread calls postMultipart and posts an
 * UploadCallback through the Handler, which passes the reply body to the SignUp screen.
 * postMultipart writes each file as a part, then each parameter, then the closing boundary, and
 * reads the body and headers into an UploadResponse. Errors are logged, and whatever was collected
 * up to that point is returned.
 */
package com.renlato.android.junowallet.photo;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.renlato.android.junowallet.Util.JunoUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Uploads photo files and form parameters as a multipart POST request.
 */
public class PhotoUploader {

	/**
	 * Shared by every upload; each call to uploadAsync overwrites it, and UploadCallback casts it
	 * to SignUp.
	 */
	static Context appContext;

	public static void uploadAsync(String url,
			Hashtable<String, String> params, ArrayList<File> files,
			Context contex) {

		JunoUtil.logDebugNoOp("Request: " + url + "  " + params + " "
				+ files.toString());
		System.out.println("Upload: " + url);
		appContext = contex;
		// Bound to the calling thread's Looper, so uploadAsync must run on a thread that has one,
		// such as the main thread; the result is delivered there.
		Handler handler = new Handler();
		UploadThread t = new UploadThread(url, params, files, handler);
		t.start();
	}

	public static UploadResponse postMultipart(String urlString,
			Hashtable<String, String> params, ArrayList<File> files) {

		UploadResponse response = new UploadResponse();

		// Every file part carries this same file name.
		String exsistingFileName = "img.jpg";

		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "jhhsdfDGFJhsdfHDFgDSFfdsf";
		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		// Files are copied in chunks of at most 4096 bytes.
		int maxBufferSize = 1024 * 4;

		try {
			// Connect
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			// Set the method
			conn.setRequestMethod("POST");

			// Set the headers
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);

			// Send
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// Two blank lines go before the first boundary as a preamble.
			dos.writeBytes(lineEnd + lineEnd);
			for (int i = 0; i < files.size(); i++) {
				// Add a new file parameter
				dos.writeBytes(twoHyphens + boundary + lineEnd);

				// Every file part uses the field name userfile and the type image/jpeg, whatever
				// the file holds.
				dos.writeBytes("Content-Disposition: form-data; " + "name=\""
						+ "userfile" + "\";filename=\"" + exsistingFileName
						+ "\"" + lineEnd);

				dos.writeBytes("Content-Type: " + "image/jpeg" + lineEnd);

				dos.writeBytes(lineEnd);

				// the image is sent before the parameters
				FileInputStream fileIn = new FileInputStream(files.get(i));

				bytesAvailable = fileIn.available();

				// The chunk size follows available(): a 10000-byte file is read as 4096, 4096,
				// then 1808 bytes. Once available() is 0 the size is 0, read returns 0 and the
				// loop stops.
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				buffer = new byte[bufferSize];

				// read file and write it into form...
				bytesRead = fileIn.read(buffer, 0, bufferSize);

				while (bytesRead > 0) {

					dos.write(buffer, 0, bufferSize);
					bytesAvailable = fileIn.available();
					bufferSize = Math.min(bytesAvailable, maxBufferSize);
					bytesRead = fileIn.read(buffer, 0, bufferSize);

				}

				dos.writeBytes(lineEnd);
				// end of a file parameter

				// close the file stream
				fileIn.close();
			}

			// When params is null, only file parts are sent.
			if (params != null) {
				// Additional params are then simply added as string POST
				// parameters

				Enumeration<String> keys = params.keys();
				while (keys.hasMoreElements()) {
					// Hashtable enumeration has no fixed order, so the order of fields in the body
					// can vary.
					String key = ((Object) keys.nextElement()).toString();
					String val = params.get(key);

					dos.writeBytes(twoHyphens + boundary + lineEnd);
					dos.writeBytes("Content-Disposition: form-data;"
							+ "name=\"" + key + "\"" + lineEnd + lineEnd);
					dos.writeBytes(val + lineEnd);
				}
			}
			// The closing delimiter is the boundary followed by two hyphens.
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd
					+ lineEnd);

			// Flush the data
			dos.flush();

			// Read the response
			BufferedReader in = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String line = "";
			// Each line gets CRLF appended; body stays null when the reply has no lines.
			while ((line = in.readLine()) != null) {
				response.body = (response.body == null ? "" : response.body) + line + "\r\n";
			}

			// Get the response headers
			Map<String, List<String>> headerFields = conn.getHeaderFields();
			Iterator<Entry<String, List<String>>> it = headerFields.entrySet()
					.iterator();
			while (it.hasNext()) {
				Entry<String, List<String>> pairs = (Entry<String, List<String>>) it
						.next();
				// The status line comes under a null key, which a Hashtable cannot hold.
				if (pairs.getKey() == null)
					continue;
				JunoUtil.logDebugNoOp("HEADER_KEY:" + pairs.getKey());
				// Values are stored as the list's toString, as in "[text/html]".
				response.headers.put(pairs.getKey(), pairs.getValue()
						.toString());
				// The key is compared exactly and case-sensitively, so only a header reported
				// under this lower-case spelling is copied to cookies.
				if (pairs.getKey().equals("set-cookie"))
					response.cookies.put(pairs.getKey(), pairs.getValue()
							.toString());
			}

			// Close
			dos.close();
			in.close();
		}

		catch (MalformedURLException ex) {
			Log.e("juno", "MalformedURLException: " + ex.toString());
		}

		catch (IOException ioe) {
			Log.e("juno", "IOException: " + ioe.toString());
		}

		catch (Exception ex) {
			Log.e("juno", "Exception: " + ex.toString());
		}

		// Returned even after a failure, so body may be null and headers empty; this method does
		// not throw.
		return response;
	}

	/**
	 * Holds the reply: the body as text, headers by name, and the set-cookie value.
	 */
	public static class UploadResponse {
		public String body;

		public Hashtable<String, String> headers = new Hashtable<String, String>();

		public Hashtable<String, String> cookies = new Hashtable<String, String>();
	}
}
