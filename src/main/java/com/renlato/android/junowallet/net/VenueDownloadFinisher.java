/*
 * Posted by VenueDownloader to the ApiClient's handler so that finishRequest runs on that
 * handler's thread once the download and any parsing are done.
 */
package com.renlato.android.junowallet.net;

class VenueDownloadFinisher implements Runnable {
    final VenueDownloader downloader;

    VenueDownloadFinisher(VenueDownloader downloader) {

        this.downloader = downloader;
    }

    public void run() {

        this.downloader.client.finishRequest();
    }
}
