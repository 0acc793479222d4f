// Stand-in for the Facebook SDK (ad attribution).
package com.facebook.applinks;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Stand-in for the Facebook SDK (ad attribution): no install here came from an ad, so there is no
 * deferred app link and the handler is called back with null, off the calling thread.
 */
public final class AppLinkData {
    private AppLinkData() {
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                completionHandler.onDeferredAppLinkDataFetched(null);
            }
        });
    }
}
