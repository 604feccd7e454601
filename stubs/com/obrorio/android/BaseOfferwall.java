// Stand-in for the Obrorio offerwall SDK's base class, which can't be had: one instance per subclass, the host's
// settings, and an OfferwallView that loads the wall of the touchpoint set, shown over the activity while it is open.
package com.obrorio.android;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseOfferwall {

    private static final Map<Class<?>, BaseOfferwall> instances = new HashMap<Class<?>, BaseOfferwall>();
    final Map<String, String> parameters = new LinkedHashMap<String, String>();
    private String touchpoint;
    String userId;
    OfferwallView view;

    public static synchronized BaseOfferwall getInstance(Class<?> type) {
        BaseOfferwall offerwall = instances.get(type);
        if (offerwall == null) {
            try {
                offerwall = (BaseOfferwall) type.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            instances.put(type, offerwall);
        }
        return offerwall;
    }

    public void init() {
        view = new OfferwallView(this, getActivity());
    }

    public String getName() {
        return "obrorio";
    }

    protected abstract Activity getActivity();

    public void onOfferwallOpen(String touchpoint) {
        Log.v("Obrorio", getName() + " open " + touchpoint);
    }

    public void onOfferwallClose(String touchpoint) {
        Log.v("Obrorio", getName() + " close " + touchpoint);
    }

    protected void onBalanceUpdate(String json) {
        Log.v("Obrorio", getName() + " balance " + json);
    }

    public String formatBalance(String json) {
        return json;
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    /** Opens the wall of the touchpoint over the activity; isReady tells when it has finished loading. */
    public void setTouchpoint(String touchpoint) {
        this.touchpoint = touchpoint;
        view.loadOffer(touchpoint);
        if (view.getParent() == null) {
            getActivity().addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        onOfferwallOpen(touchpoint);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTouchpoint() {
        return touchpoint;
    }

    public boolean isReady(String touchpoint) {
        return touchpoint != null && touchpoint.equals(view.touchpoint)
                && view.navigationBar.loadState == NavigationBar.LoadState.E_LOADING_FINISHED;
    }
}
