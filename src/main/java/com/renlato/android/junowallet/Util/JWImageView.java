package com.renlato.android.junowallet.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renlato.android.junowallet.net.ImageDownloader;
import com.renlato.android.junowallet.net.callbacks.ProgressCallback;

/**
 * ImageView that shows an image from a URL, fetched by its own ImageDownloader (object type 108).
 */
public class JWImageView extends ImageView implements ProgressCallback {

	private ImageDownloader downloader;

	public JWImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageFromUri(String url) {
		if (downloader == null)
			downloader = new ImageDownloader(this, 1, getContext());
		downloader.enqueue(url, 108, 0, this, 0);
	}

	public void setImageFromData(byte[] data) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap != null)
			setImageBitmap(bitmap);
	}

	// the downloader reports here; the image itself arrives through setImageFromData
	public void onProgress(int imageType, int position, boolean success) {
	}
}
