/*
 * Lists three fixed folders under external storage, each with its image count, and opens the
 * chosen one in Gallery. onCreate builds a PhotoDirEntry for each folder; each entry counts its
 * images when constructed, and addDirectory keeps only entries with at least one. A tap reaches
 * openDirectory through DirItemClickListener, which starts Gallery for request 5007 with the
 * folder path and title resource. When Gallery returns 5009 after a photo is picked, this screen
 * finishes too.
 */
package com.renlato.android.junowallet.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoDir extends Activity implements View.OnClickListener {
	
	private ListView listView;
	
	private DirAdapter adapter;
	
	private final File storageRoot = Environment.getExternalStorageDirectory();
	
	private ArrayList<PhotoDirEntry> directories = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_dir);
		
		Localizer.setTextById(this, R.id.tv_photo_directory, "photo_directory");
		
		initViews();
		
		directories = new ArrayList<PhotoDirEntry>();
		addDirectory("/DCIM/Camera", R.string.camera_photos);
		addDirectory("/download", R.string.downloaded_photos);
		addDirectory("/Pictures", R.string.pictures);
		
		listView = (ListView) findViewById(R.id.photo_dir_list);
		TextView emptyList = (TextView) findViewById(R.id.photo_empty_list);
		listView.setVisibility(View.VISIBLE);
		emptyList.setVisibility(View.INVISIBLE);
		
		// If no folder holds an image, the list is hidden and the empty message is shown instead.
		if (directories.size() > 0) {
			adapter = new DirAdapter(this, 0, directories);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new DirItemClickListener(this));
		} else {
			listView.setVisibility(View.INVISIBLE);
			emptyList.setVisibility(View.VISIBLE);
			emptyList.setText("No image files are found in the SD card.");
		}
	}
	
    public void addDirectory(String relPath, int descResId) {
		PhotoDirEntry entry = new PhotoDirEntry(relPath, descResId);
		// Folders that are missing, unreadable or hold no images are dropped, so list positions
		// refer only to the kept entries.
		if (entry.imageCount > 0) {
			directories.add(entry);
		}
	}

	private void initViews() {
    }
	
	@Override
	public void onClick(View v){
		v.getId();
	}	
	
	public void openDirectory(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes directories directly, which matches the adapter because both use
		// the same list.
		PhotoDirEntry entry = directories.get(position);
		Intent gallery = new Intent(this, Gallery.class);
		// Gallery joins this relative path onto the storage root itself.
		gallery.putExtra("dirName", entry.path);
		gallery.putExtra("descResId", entry.descResId);
		startActivityForResult(gallery, 5007);
	}
	
	
	public class PhotoDirEntry {
		
		String path;
		
		int imageCount;
		
		int descResId;
		
		public PhotoDirEntry(String path, int descResId) {
			this.path = path;
			this.descResId = descResId;
			countImages();
		}
		
		/**
		 * Counts the entries of storageRoot plus path for which JunoUtil.isImageFile is true; a
		 * missing path, a plain file or a null listing leaves the count at 0.
		 */
		private void countImages() {
			File file = new File(storageRoot + path);
			imageCount = 0;
			if (file.exists() && file.isDirectory()) {
				File[] files = file.listFiles();
				if (files == null) {
					return;
				}
				for (File f : files) {
					if (JunoUtil.isImageFile(f)) {
						imageCount++;
					}
				}
			}
		}
	}
	
	private class DirAdapter extends ArrayAdapter<PhotoDirEntry> {

		public DirAdapter(Context context, int rowResourceId, List<PhotoDirEntry> entries) {
			super(context, rowResourceId, entries);
		}
		
		@Override
		public View getView(int position, View reuseView, ViewGroup parent) {
			PhotoDirEntry entry = getItem(position);
			
			View view = null;
			if (reuseView != null) {
				view = reuseView;
			} else {
				LayoutInflater layoutInflater = getLayoutInflater();
				view = layoutInflater.inflate(R.layout.photo_dir_item, null);
			}
			
			TextView widget = (TextView) view.findViewById(R.id.photo_dir_desc);
			// The label is the folder title followed by its count; a title "Pictures" with 12
			// images shows "Pictures (12)".
			widget.setText(String.format("%s (%d)",
					PhotoDir.this.getText(entry.descResId), entry.imageCount));
			return view;
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery sets 5009 after a photo is chosen; a back press returns another code and leaves
		// this list open.
		if (requestCode == 5007 && resultCode == 5009) {
			finish();
		}
	}
	
}
