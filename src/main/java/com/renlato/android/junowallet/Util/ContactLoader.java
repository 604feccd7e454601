/*
 * Reads the device's contacts through the ContentResolver taken at construction. loadContacts runs
 * two queries in order: it first maps every contact id to its display name, then walks every email
 * row and joins it to that map. loadContactPhoto opens one contact's photo stream and hands it to
 * decodeSampledBitmap, which shrinks the image toward a size taken from resources.
 */
package com.renlato.android.junowallet.Util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.imagecache.BitmapUtils;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;
import com.renlato.android.junowallet.Util.models.Contact;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactLoader {	
	
	private ArrayList<Contact> contacts;
	private ContentResolver resolver;
	
	public ContactLoader(Context context){
		resolver = context.getContentResolver();
	}
	
	/**
	 * Returns one Contact per email address, not one per person. A contact with two emails appears
	 * twice with the same id, and emails whose contact has a blank or unknown name are dropped.
	 * Each call replaces the contacts field with a fresh list.
	 */
	public ArrayList<Contact> loadContacts(){
		contacts = new ArrayList<Contact>();
		HashMap<String, String> nameById = new HashMap<String, String>();
		
		//load all displayname and contact id pairs
		String[] nameProjection = new String[]{ContactsContract.Contacts._ID,// 0
												ContactsContract.Contacts.DISPLAY_NAME};// 1
		// A null cursor leaves the map empty, and every email is then skipped.
		Cursor nameCursor = resolver.query( ContactsContract.Contacts.CONTENT_URI, nameProjection, null, null, null);
		if(nameCursor != null){
			while(nameCursor.moveToNext()){
				nameById.put(nameCursor.getString(0), nameCursor.getString(1));
			}
			nameCursor.close();
		}
		
		//go through all emails and pair each with its contact's displayname
		String[] emailProjection = new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID, // 0
			 									ContactsContract.CommonDataKinds.Email.DATA}; //1
		Cursor emailCursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, emailProjection, null, null, null);
		if(emailCursor != null){
			while(emailCursor.moveToNext()){
				String contactId = emailCursor.getString(0);
				String email = emailCursor.getString(1);
				String displayName = nameById.get(contactId);
				
				if (!JunoUtil.isBlank(displayName)){
					Contact contact = new Contact(
						contactId, 
						displayName, 
						displayName, 
						null, 
						email, 
						null, 
						null
						);
					contacts.add(contact);
				}
			}
			emailCursor.close();
		}
		
		return contacts;
		
	}
	
	/**
	 * Returns null when the contact has no photo or when reading or decoding fails. The finally
	 * block closes any stream that was opened.
	 */
	public Bitmap loadContactPhoto(long contactId, Context context){
		Bitmap bm = null;
		Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri);
		if(is != null){
			try {
				bm = decodeSampledBitmap(is, context);
			} catch (Exception e) {
				
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bm;
	}
	
	private Bitmap decodeSampledBitmap(InputStream is, Context context){
		
        // First decode with inJustDecodeBounds=true to calculate dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        byte[] data;
        try {
            // The bytes are copied into memory because they are decoded twice, once for size and
            // once for pixels.
            data = ImageLoader.readAll(is);
        } catch (IOException e) {
            return null;
        }
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // Calculate inSampleSize
        int dimens = context.getResources().getDimensionPixelSize(R.dimen.contact_image_dimens);
        // The bounds pass supplies the source size, and the target is dimens by dimens pixels. The
        // factor returned becomes inSampleSize, where 2 decodes half the width and half the
        // height.
        int optimizedDimens = BitmapUtils.calculateInSampleSize(options, dimens, dimens);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = optimizedDimens;
        options.inPurgeable = true;
        options.inInputShareable = true;
  
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
	
	public class ContactHolder{
		
	}
}
