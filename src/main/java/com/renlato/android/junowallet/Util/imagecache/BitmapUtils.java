package com.renlato.android.junowallet.Util.imagecache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.MediaStore;

import com.renlato.android.junowallet.SNS.ShareTargetListener;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;

/**
 * Images saved for sharing go to the media store under a name, so other apps can read them;
 * deleteCachedImage removes them again.
 */
public class BitmapUtils {
	private static final String TAG = "BitmapUtils";

	/**
	 * Largest power of two that keeps the decoded image at least reqWidth x reqHeight.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		while (options.outHeight / 2 / inSampleSize > reqHeight && options.outWidth / 2 / inSampleSize > reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * Saves the bitmap under the name, replacing an earlier one; null when nothing was saved.
	 */
	public static Uri saveBitmapToUri(Bitmap bitmap, String name, Context context) {
		if (bitmap == null)
			return null;
		deleteCachedImage(context, name);
		String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, null);
		return uri == null ? null : Uri.parse(uri);
	}

	public static void deleteCachedImage(Context context, String name) {
		try {
			context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media.TITLE + "=?", new String[] { name });
		} catch (Exception e) {
			LogUtil.error(TAG, "delete " + name + ": " + e.getMessage());
		}
	}

	/**
	 * Saves the bitmap off the UI thread behind the "Loading" dialog, then hands the intent and the
	 * image Uri to the listener on the UI thread (the listener dismisses the dialog).
	 */
	public static void saveAndShare(final Bitmap bitmap, final String name, final Activity context,
			final ShareTargetListener listener, final Intent shareIntent) {
		JunoUtil.showProgressDialog(context, null, "Loading");
		new Thread() {
			@Override
			public void run() {
				final Uri uri = saveBitmapToUri(bitmap, name, context);
				context.runOnUiThread(new Runnable() {
					public void run() {
						listener.onShareIntentReady(shareIntent, uri);
					}
				});
			}
		}.start();
	}


	/**
	 * Returns a copy of the bitmap with its corners rounded to the given radius in pixels.
	 */
	public static Bitmap roundCorners(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		return output;
	}
}
