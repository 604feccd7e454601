/*
 * Downloads images on a fixed number of background worker threads and delivers each result on the
 * thread that created the downloader. enqueue stores each request as a map with Url, ObjType,
 * Object, ImageType and Position keys. It adds the map to one of queueCount lists in round-robin
 * order and starts a DownloadWorker for that list if none is running. Each worker drains its list,
 * reads each image up to a size cap and posts an ImageDeliveryTask, which applies the bytes
 * through setImageData and calls onProgress. A failure posts onProgress with success false.
 */
package com.renlato.android.junowallet.net;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.b.a.d;
import com.renlato.android.junowallet.EarnGifts.model.FriendEntry;
import com.renlato.android.junowallet.EarnGifts.model.RewardItem;
import com.renlato.android.junowallet.Setting.AvatarStore;
import com.renlato.android.junowallet.Util.JWImageView;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.models.Contact;
import com.renlato.android.junowallet.card.VendorCard;
import com.renlato.android.junowallet.net.callbacks.ProgressCallback;
import com.renlato.android.junowallet.product.Product;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageDownloader {
    private final String tagName = getClass().getSimpleName();
    /**
     * Created in the constructor, so every onProgress call, for success or failure, runs on the
     * constructing thread's Looper.
     */
    public Handler handler;
    public ProgressCallback listener;
    /**
     * Each list is shared between enqueue and its worker, and both guard it by synchronizing on
     * the list itself.
     */
    public ArrayList<List<Map<String, Object>>> queues;
    private List<Thread> threads;
    /**
     * Advances after every accepted enqueue and wraps to 0 after queueCount - 1.
     */
    private int currentIndex = 0;
    private Context context;
    private int queueCount;

    public ImageDownloader(ProgressCallback listener, int size, Context context) {

        this.queueCount = size;

        this.handler = new Handler();
        this.listener = listener;

        this.context = context;
        this.queues = new ArrayList<List<Map<String, Object>>>();
        this.threads = new ArrayList<Thread>();
        for (int i = 0; i < this.queueCount; i++) {
            this.queues.add(new ArrayList<Map<String, Object>>());
            // The placeholder thread is never started, so it is not alive and the first enqueue on
            // each slot starts a real worker.
            this.threads.add(new Thread());
        }
    }

    public void enqueue(String url, int type, int listIndex, Object entry, int pos) {

        // A blank URL is dropped with no onProgress call, so callers that wait for progress must
        // skip blank URLs themselves, as DownloadQueue does.
        if (JunoUtil.isBlank(url))
            return;

        Map<String, Object> entryTemArray = new HashMap<String, Object>();
        entryTemArray.put("Url", url);
        JunoUtil.logDebugNoOp("url:" + url);

        // An entry needs a target object or a non-negative position; otherwise it is logged and
        // dropped with no callback.
        if(entry == null && pos < 0) {
            JunoUtil.logError("Null object and negative position.", tagName);
            return;
        }

        // Without an object, only Url and Position are stored; the worker then reads ObjType as
        // -1, and setImageData stores nothing for that entry.
        if(entry != null) {
            entryTemArray.put("ObjType", type);
            entryTemArray.put("Object", entry);
            entryTemArray.put("ImageType", Integer.valueOf(listIndex));
        }

        entryTemArray.put("Position", Integer.valueOf(pos));
        List<Map<String, Object>> queue = this.queues.get(this.currentIndex);
        // enqueue adds the entry and checks liveness under the same lock the worker holds when it
        // finds its list empty and swaps in a placeholder. So either the running worker picks up
        // the new entry, or this call sees the placeholder and starts a new worker; there is never
        // a queued entry with no worker.
        synchronized (queue) {
            queue.add(entryTemArray);

            if (this.threads.get(this.currentIndex).isAlive() == false) {
                Thread worker = createWorker(this.currentIndex);
                worker.start();
                this.threads.set(this.currentIndex, worker);
            }
        }

        // With two queues the index runs 0, 1, 0, 1, so two consecutive enqueues always land on
        // different workers.
        if (this.currentIndex + 1 == this.queueCount)
            this.currentIndex = 0;
        else
            this.currentIndex = this.currentIndex + 1;
    }

    public Thread createWorker(int currentIndex) {
        return new DownloadWorker(currentIndex);
    }

    /**
     * One thread per queue index; it runs until it finds its list empty.
     */
    protected class DownloadWorker extends Thread {
        protected List<Map<String, Object>> queue;
        protected int index;
        /**
         * Overwritten by each download; ImageDeliveryTask takes the reference when it is
         * constructed.
         */
        byte[] imageBytes;  // byte buffer

        protected DownloadWorker(int currentIndex) {
            this.index = currentIndex;
            this.queue = ImageDownloader.this.queues.get(currentIndex);

        }

        ImageDownloader getDownloader() {
            return ImageDownloader.this;
        }

        /**
         * Failures are posted through the same handler as successes, so the listener is always
         * called on one thread.
         */
        public void reportFailure(final int imageType, final int position) {
            ImageDownloader.this.handler.post(new Runnable() {
                public void run() {
                    ImageDownloader.this.listener.onProgress(imageType, position, false);
                }
            });
        }

        @Override
        public void run() {
            Map<String, Object> entry;
            while (true) {
                synchronized (this.queue) {
                    if (this.queue.size() == 0) {
                        // The worker replaces its own slot with an unstarted thread while still
                        // holding the lock, so the next enqueue sees a dead thread and starts a
                        // new one.
                        ImageDownloader.this.threads.set(this.index, new Thread());
                        return;
                    }
                    entry = this.queue.get(0);
                    this.queue.remove(0);
                }

                // A missing Url key leaves an empty string, which the URL constructor rejects as
                // malformed, so the entry is reported as failed.
                String url = "";

                if(entry != null && entry.get("Url") != null) {
                    url = (String) entry.get("Url");
                }

                int objectType = -1;
                Object entryObject = null;
                int imageType = -1;
                int position = -1;

                if(entry != null) {
                    entryObject = entry.get("Object");
                }

                if(entry != null && entry.get("ObjType") != null) {
                    objectType = (Integer) entry.get("ObjType");
                }

                if(entry != null && entry.get("ImageType") != null) {
                    imageType = (Integer) entry.get("ImageType");
                }

                if(entry != null && entry.get("Position") != null) {
                    position = (Integer) entry.get("Position");
                }

                // url cannot be null at this point; the position/object check repeats the rule
                // enqueue already applied.
                if (url == null || ( position < 0 && entryObject == null)) {
                    this.reportFailure(imageType, position);
                    continue;
                }

                URL imageUrl;
                try {
                    imageUrl = new URL(url);
                } catch (MalformedURLException e) {
                    Log.v("juno", "ImageDownloader Error: " + e.getMessage());
                    this.reportFailure(imageType, position);
                    d.a(e);
                    continue;
                }
                HttpURLConnection conn = null;
                InputStream is = null;
                try {

                    // 1024 * 1024 = 1,048,576 bytes. A declared length of that size or more is
                    // rejected, while an unknown length (-1) passes and the whole stream is read.
                    final int MAX_IMAGE_SIZE = 1024 * 1024; // 1Mbyte
                    conn = (HttpURLConnection) imageUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();

                    int length = conn.getContentLength();

                    if (length >= MAX_IMAGE_SIZE) {
                        Log.v("juno", "ImageDownloader Error: too big image: " + String.valueOf(length) + " " + String.valueOf(MAX_IMAGE_SIZE));
                        this.reportFailure(imageType, position);
                        // continue inside the try still runs the finally block, so the connection
                        // is disconnected.
                        continue;
                    }

                    is = conn.getInputStream();
                    if (is != null) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] chunk = new byte[1024];
                        int read;
                        while ((read = is.read(chunk)) != -1) {
                            out.write(chunk, 0, read);
                        }
                        // Building the ImageDeliveryTask right after this line captures these
                        // bytes before the next loop pass overwrites the field.
                        this.imageBytes = out.toByteArray();
                        ImageDownloader.this.handler.post(new ImageDeliveryTask(this, imageType, objectType, entryObject, position));
                    }
                } catch (IOException e) {
                    Log.v("juno", "ImageDownloader Error: " + e.getMessage());
                    this.reportFailure(imageType, position);
                    d.a(e);
                    continue;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (conn != null)
                        conn.disconnect();
                }
            }
        }

        // objectType selects the receiving class; for vendor cards imageType 1 is the logo, 2 the card image.
        public void setImageData(int imageType, int objectType, Object entryObject, byte[] imageBytes) {
            // Unknown object types, including -1 for entries without an object, fall through to
            // default and store nothing, yet onProgress still reports success.
            switch (objectType) {
                case 100:
                    VendorCard vCard = (VendorCard) entryObject;
                    if (imageType == 1)
                        vCard.saveLogo(imageBytes, ImageDownloader.this.context);
                    else if (imageType == 2)
                        vCard.saveCardImage(imageBytes, ImageDownloader.this.context);
                    break;

                case 101:
                    Product product = (Product)entryObject;
                    product.setImage(imageBytes);
                    break;

                case 102:
                    FriendEntry friend = (FriendEntry) entryObject;
                    friend.saveImage(imageBytes);
                    break;

                case 103:
                    AvatarStore store = (AvatarStore)entryObject;
                    store.saveAvatar(imageBytes);
                    break;

                case 105:
                    Contact item = (Contact) entryObject;
                    item.saveImage(imageBytes);
                    break;

                case 107:
                    RewardItem rewardItem = (RewardItem) entryObject;
                    rewardItem.saveImage(imageBytes);
                    break;

                case 108:
                    JWImageView imv = (JWImageView)entryObject;
                    imv.setImageFromData(imageBytes);
                    break;
                default:
            }
        }
    }
}
