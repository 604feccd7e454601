// Stand-in for the LanraNia ad SDK's interstitial creative, which can't be had: its image, tracking URL and size (dp).
package com.lanrania.sdk.data;

public class Interstitial {

    private final String imageUrl;
    private final String trackingUrl;
    private final int width;
    private final int height;

    public Interstitial(String imageUrl, String trackingUrl, int width, int height) {
        this.imageUrl = imageUrl;
        this.trackingUrl = trackingUrl;
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
