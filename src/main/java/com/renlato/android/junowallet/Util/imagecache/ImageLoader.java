package com.renlato.android.junowallet.Util.imagecache;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.renlato.android.junowallet.Util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images from URLs into ImageViews on a small thread pool. Bitmaps are kept in a memory
 * cache shared by all loaders and, except with loadImageInMemory, as files under the app's cache
 * directory. A view shows the placeholder until its image arrives; when a view is reused for
 * another URL meanwhile, only the newest request is set on it.
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";
	private static final long MAX_DISK_BYTES = 10 * 1024 * 1024;

	// sized in kilobytes: an eighth of the heap
	private static final LruCache<String, Bitmap> memoryCache =
			new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};

	private final File diskDir;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ThreadPoolExecutor executor =
			new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	// the URL each view waits for; used on the UI thread only
	private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();
	private final Object pauseLock = new Object();
	private boolean pauseWork = false;
	private Callback callback;
	private ProgressDialog dialog;
	private int pending = 0;

	public ImageLoader(Context context) {
		diskDir = new File(context.getCacheDir(), "images");
		diskDir.mkdirs();
		// idle workers end, so a loader that is never closed leaves no threads behind
		executor.allowCoreThreadTimeOut(true);
	}

	/**
	 * With showDialog, a "Loading" dialog is up while this loader fetches images.
	 */
	public ImageLoader(Activity activity, boolean showDialog) {
		this(activity);
		if (showDialog) {
			dialog = new ProgressDialog(activity);
			dialog.setMessage("Loading");
		}
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/** Memory and disk cache; the bitmap is decoded down to about width x height. */
	public void loadImageCached(String url, ImageView view, int placeholder, float width, float height) {
		load(url, view, placeholder, (int) width, (int) height, true, false);
	}

	/** Memory cache only. */
	public void loadImageInMemory(String url, ImageView view, int placeholder, float width, float height) {
		load(url, view, placeholder, (int) width, (int) height, false, false);
	}

	/** Memory and disk cache; the bitmap is scaled to exactly width x height. */
	public void loadImageExact(String url, ImageView view, int placeholder, int width, int height) {
		load(url, view, placeholder, width, height, true, true);
	}

	private void load(final String url, final ImageView view, int placeholder, final int width, final int height,
			final boolean onDisk, final boolean exact) {
		final String key = url + (exact ? "#" : "@") + width + "x" + height;
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			requests.remove(view);
			view.setImageBitmap(bitmap);
			if (callback != null)
				callback.onComplete();
			return;
		}
		view.setImageResource(placeholder);
		requests.put(view, url);
		if (pending++ == 0 && dialog != null)
			dialog.show();
		executor.execute(new Runnable() {
			public void run() {
				waitWhilePaused();
				final Bitmap result = fetch(url, width, height, onDisk, exact);
				if (result != null)
					memoryCache.put(key, result);
				handler.post(new Runnable() {
					public void run() {
						if (--pending == 0)
							dismissDialog();
						if (result != null && url.equals(requests.get(view))) {
							requests.remove(view);
							view.setImageBitmap(result);
							if (callback != null)
								callback.onComplete();
						}
					}
				});
			}
		});
	}

	private Bitmap fetch(String url, int width, int height, boolean onDisk, boolean exact) {
		File file = new File(diskDir, fileName(url));
		byte[] data = null;
		try {
			if (onDisk && file.exists()) {
				file.setLastModified(System.currentTimeMillis());
				data = readAll(new FileInputStream(file));
			} else {
				data = download(url);
				if (onDisk && data != null) {
					File tmp = File.createTempFile("img", ".tmp", diskDir);
					try {
						OutputStream os = new FileOutputStream(tmp);
						try {
							os.write(data);
						} finally {
							os.close();
						}
						tmp.renameTo(file);
					} finally {
						tmp.delete();
					}
				}
			}
		} catch (IOException e) {
			LogUtil.error(TAG, "image " + url + ": " + e.getMessage());
		}
		if (data == null)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = BitmapUtils.calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap != null && exact)
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		return bitmap;
	}

	/**
	 * Downloads and decodes the image on the calling thread (not the UI thread); null on failure.
	 */
	public Bitmap downloadBitmap(String url) {
		try {
			byte[] data = download(url);
			if (data != null)
				return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			LogUtil.error(TAG, "image " + url + ": " + e.getMessage());
		}
		return null;
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(60000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int read;
		while ((read = in.read(chunk)) != -1)
			out.write(chunk, 0, read);
		in.close();
		return out.toByteArray();
	}

	private static String fileName(String url) {
		try {
			return new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
		} catch (Exception e) {
			return Integer.toHexString(String.valueOf(url).hashCode());
		}
	}

	private void waitWhilePaused() {
		synchronized (pauseLock) {
			while (pauseWork) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * While true (e.g. while a list flings), queued loads wait.
	 */
	public void setPauseWork(boolean pause) {
		synchronized (pauseLock) {
			pauseWork = pause;
			if (!pause)
				pauseLock.notifyAll();
		}
	}

	/**
	 * Trims the disk cache to its size limit, least recently used files first.
	 */
	public void flushCache() {
		File[] files = diskDir.listFiles();
		if (files == null)
			return;
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				return a.lastModified() < b.lastModified() ? -1 : (a.lastModified() == b.lastModified() ? 0 : 1);
			}
		});
		long total = 0;
		for (File f : files)
			total += f.length();
		for (int i = 0; total > MAX_DISK_BYTES && i < files.length; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	/**
	 * Ends this loader: trims the disk cache, stops its workers and closes its dialog.
	 */
	public void closeCache() {
		flushCache();
		executor.shutdownNow();
		dismissDialog();
	}

	/**
	 * Empties the memory cache and deletes the cached files.
	 */
	public void clearCache() {
		memoryCache.evictAll();
		File[] files = diskDir.listFiles();
		if (files != null) {
			for (File f : files)
				f.delete();
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
