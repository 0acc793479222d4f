// Stand-in for Fabric (kit runner, not served).
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.services.common.IdManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for Fabric (kit runner, not served): gives each kit its context, callback and id
 * manager, then runs the kits' initialization tasks one after another, in Kit order, on a
 * background thread of its own.
 */
public class Fabric {
    private static final String TAG = "Fabric";

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "Fabric");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final f<Object> callback = new f<Object>() {
        @Override
        public void success(Object result) {
            Log.d(TAG, "Kit initialized");
        }

        @Override
        public void failure(Exception exception) {
            Log.e(TAG, "Kit initialization failed", exception);
        }
    };

    @SuppressWarnings("unchecked")
    public static Fabric with(Context context, Kit... kits) {
        Fabric fabric = new Fabric();
        List<Kit> sorted = new ArrayList<>(Arrays.asList(kits));
        Collections.sort(sorted);
        IdManager idManager = new IdManager();
        for (Kit kit : sorted) {
            kit.a(context, fabric, fabric.callback, idManager);
        }
        for (Kit kit : sorted) {
            kit.u();
        }
        return fabric;
    }

    /** The executor the kits' initialization tasks run on. */
    ExecutorService c() {
        return executor;
    }
}
