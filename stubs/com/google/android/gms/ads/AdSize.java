// Stand-in for Google Mobile Ads (ad service).
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (ad service): the size of a banner in density-independent pixels.
 */
public final class AdSize {
    /** The banner size the footer uses. */
    public static final AdSize m = new AdSize(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
