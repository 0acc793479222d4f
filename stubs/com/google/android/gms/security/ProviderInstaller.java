// Stand-in for Google Play services' ProviderInstaller (security provider update).
package com.google.android.gms.security;

import android.content.Context;

/**
 * Stand-in for the Google Play services security provider installer: there is no newer provider
 * to install here, so the platform's own security provider stays in use.
 */
public final class ProviderInstaller {
    private ProviderInstaller() {
    }

    public static void installIfNeeded(Context context) {
    }
}
