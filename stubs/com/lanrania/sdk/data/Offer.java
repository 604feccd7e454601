// Stand-in for the LanraNia ad SDK's offer (campaign), which can't be had: its id, click URL and interstitial.
package com.lanrania.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Offer implements Parcelable {

    private final String id;
    private final String clickUrl;
    private final Interstitial interstitial;

    public Offer(String id, String clickUrl, Interstitial interstitial) {
        this.id = id;
        this.clickUrl = clickUrl;
        this.interstitial = interstitial;
    }

    public String getId() {
        return id;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public Interstitial getInterstitial() {
        return interstitial;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(clickUrl);
        dest.writeString(interstitial.getImageUrl());
        dest.writeString(interstitial.getTrackingUrl());
        dest.writeInt(interstitial.getWidth());
        dest.writeInt(interstitial.getHeight());
    }

    public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in.readString(), in.readString(),
                    new Interstitial(in.readString(), in.readString(), in.readInt(), in.readInt()));
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };
}
