/*
 * Decodes two drawable resources into static bitmaps on first construction and keeps them for the
 * whole process, so later instances reuse them; the file directory comes from the base cache.
 */
package com.renlato.android.junowallet.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renlato.android.junowallet.R;

public class ResourceImageCache extends ImageCache {


    public static Bitmap giftCardImage = null;

    public ResourceImageCache(Context context) {
        super("/data/data/com.renlato.android.junowallet/images");

        if (smallIcon == null) {
            smallIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_small);
        }

        if (giftCardImage == null) {
            giftCardImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.giftcard);
        }
       }


    /**
     * Null until a ResourceImageCache has been constructed at least once.
     */
    public static Bitmap smallIcon = null;
    public static Bitmap getSmallIcon() {
        return smallIcon;
    }


}
