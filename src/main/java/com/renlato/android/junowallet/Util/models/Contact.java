package com.renlato.android.junowallet.Util.models;

import android.graphics.Bitmap;

import com.renlato.android.junowallet.cache.ContactCache;

/**
 * A person to invite (address book, Facebook, Twitter or JunoWallet friend). The photo, once
 * downloaded, is kept in the shared ContactCache under the contact id.
 */
public class Contact {

	static private ContactCache imageCache;

	public String id;
	public String name;
	public String twitterName;
	public String email;
	public String photoUrl;
	public boolean selected;

	/**
	 * Every caller passes null for phone and note; they are not kept.
	 */
	public Contact(String id, String name, String twitterName, String phone, String email, String photoUrl, String note) {
		this.id = id;
		this.name = name;
		this.twitterName = twitterName;
		this.email = email;
		this.photoUrl = photoUrl;
	}

	static private ContactCache cache() {
		// created on first use: a new ContactCache deletes the images stored before
		if (imageCache == null)
			imageCache = new ContactCache();
		return imageCache;
	}

	public void saveImage(byte[] bytes) {
		if (bytes != null && bytes.length > 0)
			cache().saveBytes(id, bytes);
	}

	public Bitmap getBitmap() {
		return cache().loadBitmap(id);
	}

	public boolean hasImage() {
		return cache().exists(id);
	}
}
