/*
 * Serves as the app's Application object. Installing MultiDex while the base context is attached
 * lets code in secondary dex files load before anything else in the app runs. onCreate keeps a
 * static reference to the running instance. getTracker builds Google Analytics trackers on demand
 * and caches one per TrackerType in a map, so repeated calls hand back the same Tracker.
 */
package com.valvabex.coloringpuzzlenow;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import low.poly.art.coloring.puzzle.now.R;

public class Controller extends Application {
    /**
     * Assigned in onCreate, so it stays null until the Application has been created.
     */
    private static Controller instance;

    public enum TrackerType {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    /**
     * Filled on first request per type. It is only touched inside the synchronized getTracker,
     * which keeps concurrent callers from creating a second tracker for the same type.
     */
    HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

    /**
     * Checks the cache first. APP_TRACKER gets a tracker built from a literal property ID, while
     * GLOBAL_TRACKER and every other type are built from the global_tracker XML configuration.
     */
    public synchronized Tracker getTracker(TrackerType trackerId) {
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerType.APP_TRACKER) {
                t = analytics.newTracker("UA-111111111-1");
            } else if (trackerId == TrackerType.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.global_tracker);
            }

            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must come right after super.attachBaseContext, before any class from a secondary dex
        // file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
