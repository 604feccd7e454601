/*
 * A gift record whose image goes in one FanPageCache shared by every instance and keyed by the
 * record's page id. The cache is created lazily by whichever image method runs first.
 */
package com.renlato.android.junowallet.EarnGifts.model;

import android.graphics.Bitmap;

import com.renlato.android.junowallet.cache.FanPageCache;

import java.util.HashMap;

public class RewardItem extends GiftRecord {

    static public FanPageCache imageCache;

    static public void initImageCache() {
        imageCache = new FanPageCache();
    }

    public RewardItem() {
        super();
    }

    public RewardItem(HashMap<String,String> values) {
        super(values);
    }

    /**
     * Null or empty input is ignored; any non-empty argument must be a byte[] or the cast throws.
     */
    public void saveImage(Object bytes) {
        long len = (bytes == null) ? 0L : ((byte[])bytes).length;
        if (len > 0L) {
            if (imageCache == null)
                initImageCache();
            imageCache.saveBytes(this.getPageId(), (byte[])bytes);
        }
    }

    /**
     * Returns what the cache yields for this page id, so records that share a page id share one
     * image.
     */
    public Bitmap loadImage() {
        if (imageCache == null)
            initImageCache();
        return imageCache.loadBitmap(this.getPageId());
    }

    public boolean hasImage() {
        if (imageCache == null)
            initImageCache();
        return imageCache.exists(this.getPageId());
    }
}
