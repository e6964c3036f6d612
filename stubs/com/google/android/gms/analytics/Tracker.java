/*
 * Stand-in for a Google Analytics tracker (no analytics server is reachable here): send() logs
 * each hit with the tracker's id and the current screen name instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * This does nothing here; the real tracker turns advertising-id collection on or off.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i("Tracker", trackingId + " " + screenName + " " + params);
    }
}
