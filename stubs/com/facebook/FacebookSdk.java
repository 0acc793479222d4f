// Stand-in for the Facebook SDK (ad attribution).
package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (ad attribution): keeps the application context it is initialized
 * with.
 */
public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
