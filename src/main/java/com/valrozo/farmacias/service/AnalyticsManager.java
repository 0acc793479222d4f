package com.valrozo.farmacias.service;

import android.content.Context;
import android.util.Log;

/**
 * Tracks screens and events. Each hit is written to the log under the tag "Analytics".
 */
public class AnalyticsManager {
    private static final String TAG = "Analytics";

    private static AnalyticsManager instance;

    public static AnalyticsManager getInstance(Context context) {
        if (instance == null) instance = new AnalyticsManager();
        return instance;
    }

    public static void trackScreen(String screenName) {
        Log.i(TAG, "screen: " + screenName);
    }

    public static void trackEvent(String category, String action) {
        Log.i(TAG, "event: " + category + " / " + action);
    }
}
