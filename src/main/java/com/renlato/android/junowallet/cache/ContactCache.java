/*
 * Image cache emptied on every construction; each key maps to the file name contact.key.
 */
package com.renlato.android.junowallet.cache;

public class ContactCache extends ImageCache {
    public ContactCache() {
        super("/data/data/com.renlato.android.junowallet/contact");

        clear();
    }

    @Override
	public String toFileName(String keyStr) {
        return "contact." + keyStr;
    }
}
