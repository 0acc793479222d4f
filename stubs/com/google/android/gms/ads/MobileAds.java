// Stand-in for Google Mobile Ads (ad service).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads (ad service): keeps the application id the app initializes with.
 */
public final class MobileAds {
    static String appId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}
