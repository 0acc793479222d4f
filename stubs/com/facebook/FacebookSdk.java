// Stand-in for the Facebook SDK (ad attribution).
package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (ad attribution): initialization does nothing.
 */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
