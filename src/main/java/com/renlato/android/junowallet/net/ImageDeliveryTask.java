/*
 * Posted on the downloader's Handler after a worker has read an image. On that handler's thread it
 * gives the bytes to setImageData for the target object. It then reports success to the
 * ProgressCallback with the entry's image type and position.
 */
package com.renlato.android.junowallet.net;

class ImageDeliveryTask implements Runnable {
    final ImageDownloader.DownloadWorker worker;
    private final int imageType;
    private final int objType;
    private final Object object;
    private final int position;
    // captured when posted, so the worker's next download cannot replace it
    private final byte[] imageBytes;

    ImageDeliveryTask(ImageDownloader.DownloadWorker worker, int imageType, int objType, Object object, int position) {
        this.worker = worker;
        this.imageType = imageType;
        this.objType = objType;
        this.object = object;
        this.position = position;
        this.imageBytes = worker.imageBytes;
    }

    public void run() {
        this.worker.setImageData(imageType, objType, object, this.imageBytes);
        this.worker.getDownloader().listener.onProgress(this.imageType, this.position, true);
    }
}
