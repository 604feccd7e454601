// Stand-in for the LanraNia ad SDK's Parcelable creator of Config, which can't be had.
package com.lanrania.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigCreator implements Parcelable.Creator<Config> {

    @Override
    public Config createFromParcel(Parcel in) {
        return new Config(in);
    }

    @Override
    public Config[] newArray(int size) {
        return new Config[size];
    }
}
