/*
 * Stores and reads one avatar per user, keyed by the UserID value held in this request object. All
 * instances share a single static cache. Every access creates that cache first if it is still
 * null, so no setup call is needed before saving or loading.
 */
package com.renlato.android.junowallet.Setting;

import android.graphics.Bitmap;

import com.renlato.android.junowallet.cache.MyPhotoCache;
import com.renlato.android.junowallet.net.model.DeviceRequest;

import java.io.File;

public class AvatarStore extends DeviceRequest {
    public static MyPhotoCache avatarCache;

    public AvatarStore() {
    }

    public static void initCache() {
        avatarCache = new MyPhotoCache();
    }

    public String getUserId() {
        return getString("UserID");
    }

    public void setUserId(String userId) {
        put("UserID", userId);
    }

    public void saveAvatar(Object array) {
        byte arrayBytes[] = (byte[]) array;
        // A null argument gives a size of 0, the same as an empty array, so nothing is written to
        // the cache in either case.
        long size = (array == null ? 0 : arrayBytes.length);
        if (size > 0) {
            if (avatarCache == null) {
                initCache();
            }
            avatarCache.saveBytes(getUserId(), arrayBytes);
        }
    }

    public Bitmap getAvatar() {
        if (avatarCache == null) {
            initCache();
        }
        return avatarCache.loadBitmap(getUserId());
    }

    public File getAvatarFile() {
        if (avatarCache == null) {
            initCache();
        }
        return avatarCache.getFile(getUserId());
    }

    public void clearAvatar() {
        if (avatarCache == null) {
            initCache();
        }
        avatarCache.clear();
    }
}
