package com.obrorio.android.sdk;

import android.app.Activity;

import com.obrorio.android.BaseOfferwall;

import java.util.ArrayList;
import java.util.List;

public class SdkOfferwall extends BaseOfferwall {

    protected Activity activity = null; // set in static factory method create()

    private final List<EventListener> listeners = new ArrayList<EventListener>();

    /**
     * Registers a listener for offerwall open, close and balance events.
     * @param listener listener to notify
     */
    public void addEventListener(final EventListener listener) {
        this.listeners.add(listener);
    }

    @Override
    protected Activity getActivity() {
        return this.activity;
    }

    @Override
    public String getName() {
        return "sdk." + super.getName();
    }

    @Override
    public void onOfferwallClose(final String touchpoint) {
        super.onOfferwallClose(touchpoint);
        if (this.listeners != null) {
            for (final EventListener listener : this.listeners) {
                listener.onOfferwallClose(touchpoint);
            }
        }
    }

    @Override
    public void onOfferwallOpen(final String touchpoint) {
        super.onOfferwallOpen(touchpoint);
        if (this.listeners != null) {
            for (final EventListener listener : this.listeners) {
                listener.onOfferwallOpen(touchpoint);
            }
        }
    }

    @Override
    protected void onBalanceUpdate(final String json) {
        super.onBalanceUpdate(json);
        final String result = this.formatBalance(json);
        if (this.listeners != null) {
            for (final EventListener listener : this.listeners) {
                listener.onBalanceUpdate(result);
            }
        }
    }

    /**
     * Allows to create and use Offerwall instances within host Apps.
     * @param activity Activity the offerwall belongs to
     * @return instance of the {@link SdkOfferwall}
     */
    public static SdkOfferwall create(final Activity activity) {
        final SdkOfferwall offerwall = (SdkOfferwall) BaseOfferwall.getInstance(SdkOfferwall.class);
        offerwall.activity = activity;
        offerwall.init();
        return offerwall;
    }
    /**
     * Set a custom parameter
     * @param paramName Name of custom parameter
     * @param paramValue Value of custom parameter
     */
    @Override
    public void setParameter(final String paramName, final String paramValue) {
        super.setParameter(paramName, paramValue);
    }

    /**
     * Set the touchpoint
     * @param touchpoint Touchpoint to use
     */
    @Override
    public void setTouchpoint(final String touchpoint) {
        super.setTouchpoint(touchpoint);
    }

    /**
     * Set the user ID
     * @param userId User ID to use
     */
    @Override
    public void setUserId(final String userId) {
        super.setUserId(userId);
    }

    /**
     * Get the touchpoint
     * @return Touchpoint
     */
    @Override
    public String getTouchpoint() {
        return super.getTouchpoint();
    }

    /**
     * @param touchpoint Touchpoint to check
     * @return whether the offerwall is ready
     */
    @Override
    public boolean isReady(final String touchpoint) {
        return super.isReady(touchpoint);
    }


    public static abstract class EventListener {
        public void onOfferwallOpen(final String touchpoint)          { this.onEvent("offerwall_open");   }
        public void onOfferwallClose(final String touchpoint)         { this.onEvent("offerwall_close");  }
        public void onBalanceUpdate(final String result)              { this.onEvent("balance_update");   }
        @Deprecated
        public void onEvent(final String evName)                      { }
    }
}
