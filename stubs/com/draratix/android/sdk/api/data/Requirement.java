// Stand-in for the DraraTix offer SDK's requirement (information an offer needs from the device), which can't be had.
package com.draratix.android.sdk.api.data;

public class Requirement {

    private final String type, name, feature, packageName;

    public Requirement(String type, String name, String feature, String packageName) {
        this.type = type;
        this.name = name;
        this.feature = feature;
        this.packageName = packageName;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getFeature() {
        return feature;
    }

    public String getPackage() {
        return packageName;
    }
}
