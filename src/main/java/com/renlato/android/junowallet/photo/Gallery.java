/*
 * Shows one page of up to 15 images from a folder under external storage in a grid and lets the
 * user pick one. onCreate reads the folder and title from the intent extras and calls refresh,
 * which clears the thumbnail cache, lists the page through listPhotos and binds a
 * ThumbnailAdapter. The adapter decodes each image once into a small thumbnail, cached under its
 * grid position. Tapping a cell opens a confirm dialog; confirming hands the cached thumbnail to
 * MyPhotoCache, sets result 5009 and finishes. The back and forward buttons move prevOffset, the
 * number of images skipped before the page.
 */
package com.renlato.android.junowallet.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.imagecache.BitmapUtils;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.cache.ImageCache;
import com.renlato.android.junowallet.cache.MyPhotoCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Gallery extends Activity implements View.OnClickListener {
	
	private final String tag = this.getClass().getSimpleName();
	
	private ArrayList<String> photoPaths;

	private File photoDir;
	
	private final File storageDir = Environment.getExternalStorageDirectory();
	
	private final int pageSize = 15;
	
	/**
	 * Start of the page before the shown one; back makes it the new prevOffset.
	 */
	private int pageOffset;
	
	/**
	 * Number of images listPhotos skips before it starts adding, so the start of the shown page.
	 */
	private int prevOffset;
	
	/**
	 * Index just past the last image of a full page; forward makes it the next prevOffset. It is
	 * left unchanged when the page is not full.
	 */
	private int nextOffset;
	
	/**
	 * True when the last listing returned fewer than pageSize paths; forward does nothing then.
	 */
	private boolean lastPage;
	
	private ImageCache thumbCache;
	
	private ThumbnailAdapter adapter;
	
	private GridView gridView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		
		bindNavigation();
		
		Bundle extras = getIntent().getExtras();
		String dirName = extras.getString("dirName");
		int descResId = extras.getInt("descResId");
		// Plain string join, so dirName must begin with a separator, as in "/DCIM/Camera".
		photoDir = new File(storageDir + dirName);
		
		TextView title = (TextView) findViewById(R.id.gallery_title);
		title.setText(descResId);
		
		thumbCache = new ImageCache("/data/data/com.renlato.android.junowallet/temp");
		
		pageOffset = 0;
		prevOffset = 0;
		nextOffset = 0;
		lastPage = false;
		
		refresh();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		releaseCache();
	}
	
	private void refresh() {
		// Thumbnails are named by grid position, so the previous page's files must go before the
		// new page reuses the same names.
		releaseCache();
		
		photoPaths = listPhotos();
		adapter = new ThumbnailAdapter(this, 0, photoPaths);
		gridView = (GridView) findViewById(R.id.gallery);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GalleryItemClickListener(this));
	}
	
	private void releaseCache() {
		thumbCache.clear();
	}
	
	public void selectPhoto(int position) {

		String identifier = AppPreferences.getUserIdentifier("-1");
		// A missing or non-numeric identifier parses to -1 and, like any negative id, becomes 0.
		int userId = JunoUtil.parseIntOrDefault(identifier, -1);
		if (userId < 0) {
			userId = 0;
		}
		String userIdString = JunoUtil.formatIntPlain(userId);
		
		// Thumbnail cache that directly used in the grid view
		String thumbFileName = thumbName(position);
		// The cached thumbnail, not the original image, is handed on; it exists only once the grid
		// has drawn this cell.
		java.io.File thumbFile = thumbCache.getFile(thumbFileName);
		if (thumbFile == null) {
			JunoUtil.logError("thumbnail does not exist for " + photoPaths.get(position) + " in " + position, tag);
		} else {
			MyPhotoCache photoCache = new MyPhotoCache();
			photoCache.moveImage(thumbFile.getPath(), userIdString);
			
			// PhotoDir checks for 5009 on its request 5007 and finishes too, closing both screens.
			setResult(5009);
			finish();
		}
	}

	public void showConfirmDialog(AdapterView<?> parent, View view,
			int position, long id) {
		
		if (photoPaths != null) {
			final String thumbFileName = thumbName(position);
			// Reads the thumbnail that loadThumbnail saved; the dialog appears only if it is
			// found.
			Bitmap thumb = thumbCache.loadBitmap(thumbFileName);
			if (thumb == null) {
				JunoUtil.logError("null thumbnail", tag);
			} else {
				thumb = BitmapUtils.roundCorners(thumb, 10);
				BitmapDrawable draw = new BitmapDrawable(thumb);

				String title = Localizer.getString("my_photo", this);
				String msg = Localizer.getString("my_photo_msg", this);
				// OK passes the tapped position to selectPhoto through GalleryConfirmListener;
				// Cancel only closes the dialog.
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setIcon(draw)
						.setTitle(title)
						.setMessage(msg)
						.setPositiveButton(Localizer.getString("ok", this),
								new GalleryConfirmListener(this, position))
						.setNegativeButton(Localizer.getString("cancel", this),
								new GalleryCancelListener(this)).create();
				dialog.show();
			}
		}
	}
	
	private class ThumbnailAdapter extends ArrayAdapter<String> {
		
		public ThumbnailAdapter(Context context, int resource, List<String> paths) {
			super(context, resource, paths);
		}

		@Override
		public View getView(int position, View reuseView, ViewGroup parent) {
			String path = getItem(position);
			ImageView iv;
			// New cells get a fixed 110x110 size, center crop and 5 px padding; recycled cells
			// keep those settings and only get a new image.
			if (reuseView == null) {
				iv = new ImageView(Gallery.this);
				iv.setLayoutParams(new AbsListView.LayoutParams(110, 110));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setPadding(5, 5, 5, 5);
			} else {
				iv = (ImageView) reuseView;
			}

			loadThumbnail(iv, path, position);
			return iv;
		}

		/**
		 * @param path
		 *            Path of the original image file
		 * @param position
		 *            Position of this item in the grid view 
		 */
		private void loadThumbnail(ImageView rootView, String path,
				int position) {
			Bitmap bmp = null;
			String thumbFileName = thumbName(position);
			// A thumbnail already saved for this position is reused, so scrolling back does not
			// decode the original again.
			if (thumbCache.exists(thumbFileName)) {
				 bmp = thumbCache.loadBitmap(thumbFileName);
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at one eighth of width and height, so a 4000x3000 photo decodes at
				// 500x375 before scaling.
				options.inSampleSize = 8;
				bmp = BitmapFactory.decodeFile(path, options);
				if (bmp != null) {
					// Scaled to exactly 110x110, the cell size, without keeping the aspect ratio.
					bmp = Bitmap.createScaledBitmap(bmp, 110, 110,
							true);

					// Saved at quality 90 under the position name for later views and for the
					// confirm dialog.
					thumbCache.saveBitmap(thumbFileName, bmp,
							90 );
				}
			}
			Bitmap scaledBmp = BitmapUtils.roundCorners(bmp, 10);
			rootView.setImageBitmap(scaledBmp);
		}
	}
	
	private ArrayList<String> listPhotos() {
		ArrayList<String> photoPaths = new ArrayList<String>();
		// listFiles returns null when the path is not a readable directory; that case is treated
		// as an empty folder.
		File[] files = photoDir.listFiles();
		if (files == null) {
			files = new File[0];
		}
		int index = 0;
		for (File file : files) {
			// Only image files add to the index, so offsets count images, not directory entries.
			if (file.isDirectory() || !JunoUtil.isImageFile(file)) {
				continue;
			}

			// Images before prevOffset are counted and skipped. Example: with prevOffset 15 and 40
			// images, images 15 to 29 are added and nextOffset becomes 30.
			if (index < prevOffset) {
				index++;
				continue;
			} else {
				photoPaths.add(file.getPath());
				index++;

				if (photoPaths.size() >= pageSize) {
					nextOffset = index;
					break;
				}
			}
		}
		
		// A page of exactly 15 counts as not last even if nothing follows; forward then lists an
		// empty page, which sets lastPage.
		lastPage = photoPaths.size() < pageSize;
		return photoPaths;
	}
	
	private String thumbName(int position) {
		// The name depends only on the position within the page; position 3 gives "temp.3".
		return String.format(Locale.getDefault(), "temp.%d", position);
	}

	private void bindNavigation() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.forward).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back moves the window one page earlier. Example: page, prev and next offsets of 0,
			// 15 and 30 become 0, 0 and 15.
			nextOffset = prevOffset;
			prevOffset = pageOffset;
			pageOffset = Math.max(0, prevOffset - pageSize);
			refresh();
			break;
		case R.id.forward:
			// Forward makes the shown start the new pageOffset and nextOffset the new start.
			// Example: 0, 15 and 30 become 15, 30 and 30, and listPhotos then updates nextOffset.
			if (!lastPage) {
				pageOffset = prevOffset;
				prevOffset = nextOffset;
				refresh();
			}
			break;
		}
		
	}
	
}
