// Stand-in for Google Mobile Ads (ad service).
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (ad service): the callbacks an {@link AdView} reports to.
 */
public abstract class AdListener {
    /** The ad was closed. */
    public void a() {
    }

    /** The user left the application from the ad. */
    public void c() {
    }

    /** The ad loaded. */
    public void d() {
    }

    /** The ad opened. */
    public void e() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
