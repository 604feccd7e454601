// Stand-in for the DraraTix offer SDK's offer, which can't be had.
package com.draratix.android.sdk.api.data;

public class Offer {

    private final String type;
    private final String id;

    public Offer(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
