/*
 * Stores images as files in one directory, one file per key, with toFileName as the hook that
 * turns a key into a file name; subclasses override it to add a prefix and choose the directory.
 * Every read, write, move and delete rebuilds the path from imageDirPath plus that name, so the
 * same key always reaches the same file. Loading decodes a downsampled bitmap in two passes.
 * Failures are logged and reported as null or false rather than thrown.
 */
package com.renlato.android.junowallet.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageCache {
    private final String logTag = getClass().getSimpleName().toString();
    public String imageDirPath = null;
    public File imageDir = null;

    /**
     * A blank path is only logged, which leaves imageDir null; mkdirs creates any missing parents,
     * and its result is not checked.
     */
    public ImageCache(String dirName) {
        imageDirPath = dirName;

        if (JunoUtil.isBlank(imageDirPath)) {
            JunoUtil.logError("mImageDirStr should not be NULL.", logTag);
        } else {
            // make directory for jpg file
            imageDir = new File(imageDirPath);
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
        }
    }


    /*
    [NOTE]
    please override this to fit a purpose by inherited class of this cache.
    */
    public String toFileName(String keyStr) {
        return keyStr;
    }

    /**
     * Returns null, not a File, when nothing is stored for the key.
     */
    public File getFile(String keyStr) {
        String fName = toFileName(keyStr);
        File f = new File(imageDirPath, fName);
        if (!f.exists()) {
            return null;
        } else {
            return f;
        }
    }

    public void clear() {
        // delete every file in the image directory
        try {
            // list() gives null if the directory is missing, and imageDir is null after a blank
            // path; either way the resulting exception lands in the catch below. Entries that fail
            // to delete stay behind without any report.
            String lTmpFileNames[] = imageDir.list();
            for (int i = 0; i < lTmpFileNames.length; i++) {
                File lTmpFile = new File(imageDirPath, lTmpFileNames[i]);
                lTmpFile.delete();
            }
        } catch (Exception e) {
            JunoUtil.logError("exception on flush image directory", logTag);
        }
    }

    public boolean exists(String keyStr) {
        String fName = toFileName(keyStr);
        File f = new File(imageDirPath, fName);
        return (f.exists());
    }

    public boolean saveBytes(String keyStr, byte[] valBytes) {
        boolean success = false;
        String fName = toFileName(keyStr);
        File f = new File(imageDirPath, fName);
        try {
            if (!f.exists()) {
                f.createNewFile();
            }

            // FileOutputStream truncates an existing file, so a save replaces the old contents;
            // the close in finally runs even when write throws.
            OutputStream os = new FileOutputStream(f);
            try {
                os.write(valBytes, 0, valBytes.length);
            } finally {
                os.close();
            }
            // Reached only if the write and the close both succeed; a null array throws at the
            // write and is reported as false.
            success = true;
        } catch (Exception e2) {
            JunoUtil.logError("failed to write " + fName + "(" + f.toString() + ")" + "[" + e2.toString() + "]", logTag);
        }
        return success;
    }

    public boolean saveBitmap(String keyStr, Bitmap valBitmap, int quality) {
        boolean success = false;
        String fName = toFileName(keyStr);
        File f = new File(imageDirPath, fName);
        JunoUtil.logNoOpPair("junoimg", "write image: " + fName);
        try {
            if (!f.exists()) {
                f.createNewFile();
            }

            OutputStream os = new FileOutputStream(f);
            try {
                // Always written as JPEG whatever the key, with quality passed straight to
                // Bitmap.compress, which takes 0 to 100.
                valBitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            } finally {
                os.close();
            }
            success = true;
        } catch (Exception e2) {
            JunoUtil.logError("failed to write " + fName, logTag);
        }
        return success;
    }

    public boolean moveImage(String sourcePath, String keyStr) {
        boolean success = false;
        String fName = toFileName(keyStr);
        File srcFile = new File(sourcePath);
        File destFile = new File(imageDirPath, fName);
        JunoUtil.logNoOpPair("junoimg", "move image: " + fName);
        if (srcFile.exists()) {
            try {
                // The old target is removed first so an existing file does not block renameTo; the
                // boolean from renameTo is returned as it is.
                if (destFile.exists()) {
                    destFile.delete();
                }
                success = srcFile.renameTo(destFile);
            } catch (Exception e) {
                JunoUtil.logError("failed to rename " + sourcePath + " to " + destFile.getPath(), logTag);
            }
        }
        return success;
    }

    public Bitmap loadBitmap(String keyStr) {
        Bitmap bitmap = null;
        String fName = toFileName(keyStr);
        File f = new File(imageDirPath, fName);
        JunoUtil.logNoOpPair("junoimg", "read image: " + fName);
        // Returns null both for a missing file and for an image that fails to decode.
        if (f.exists()) {
            bitmap = decodeSampled(f);
        }
        return bitmap;
    }

    private Bitmap decodeSampled(File f) {
        Bitmap mBitmap = null;
        int sampleSize = 1;
        int REQ_DIM = 70;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // First pass reads only the dimensions; the second decodes with a power-of-two
            // inSampleSize.
            o.inJustDecodeBounds = true;
            FileInputStream stream1 = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(stream1, null, o);
            } finally {
                stream1.close();
            }
            int height = o.outHeight;
            int width = o.outWidth;

            // Halve while both halves stay at least 70 pixels. Example: 400x300 goes to 200x150
            // (size 2), then 100x75 (size 4), then stops because 50 is below 70, so the bitmap
            // decodes at about 100x75. If the bounds pass failed, the dimensions are -1 and the
            // size stays 1.
            while (true) {
                if (width / 2 < REQ_DIM || height / 2 < REQ_DIM) {
                    break;
                }
                width /= 2;
                height /= 2;
                sampleSize *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = sampleSize;
            // A fresh stream is opened because the bounds pass consumed and closed the first one.
            FileInputStream stream2 = new FileInputStream(f);
            try {
                mBitmap = BitmapFactory.decodeStream(stream2, null, o2);
            } finally {
                stream2.close();
            }

        } catch (Exception e) {
            e.printStackTrace();

            LogUtil.error(logTag, "ImageLoading: " + e.getMessage());
        }

        return mBitmap;
    }

    /**
     * A delete that returns false is not reported; only a thrown exception is logged.
     */
    public void delete(String keyStr) {
        String fName = toFileName(keyStr);
        File f = new File(imageDirPath, fName);

        if (f.exists()) {
            try {
                f.delete();
            } catch (Exception e) {
                JunoUtil.logError("failed to remove " + fName, logTag);
            }
        }
    }

    /**
     * Counts every entry, files or subdirectories alike, and gives 0 when the path is missing or
     * not a directory.
     */
    public int count() {
        int lCount = 0;
        File dir = new File(imageDirPath);
        if (dir.exists()) {
            String[] children = null;
            if (dir.isDirectory()) {
                children = dir.list();
            }
            if (children != null) {
                lCount = children.length;
            }
        }
        return lCount;
    }
}
