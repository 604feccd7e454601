// Stand-in for the DraraTix offer SDK's offers-available reply, which can't be had.
package com.draratix.android.sdk.api.data;

import java.util.ArrayList;
import java.util.List;

public class OffersAvailableResponse {

    private final List<Offer> offersAvailable = new ArrayList<Offer>();
    private final List<Requirement> requiredInformation = new ArrayList<Requirement>();

    public List<Offer> getOffersAvailable() {
        return offersAvailable;
    }

    public List<Requirement> getRequiredInformation() {
        return requiredInformation;
    }
}
