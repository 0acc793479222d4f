// Stand-in for Fabric (kit runner, not served).
package io.fabric.sdk.android;

import io.fabric.sdk.android.services.concurrency.j;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executor;

/**
 * Stand-in for Fabric (kit runner, not served): a kit's initialization task. On the executor it
 * runs the kit's pre-execute check, its doInBackground and its post-execute hook (or its
 * cancelled hook when the check refuses), and reports the outcome to the kit's callback.
 */
class g<Result> implements j {
    private final Kit<Result> kit;
    private final Collection<j> dependencies = new ArrayList<>();

    g(Kit<Result> kit) {
        this.kit = kit;
    }

    /** The tasks this one depends on. */
    Collection<j> c() {
        return dependencies;
    }

    /** Runs the task on the executor. */
    void a(Executor executor, Void... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!kit.v()) {
                        kit.b((Result) null);
                        return;
                    }
                    Result result = kit.doInBackground();
                    kit.a(result);
                    kit.initializationCallback.success(result);
                } catch (Exception e) {
                    kit.initializationCallback.failure(e);
                }
            }
        });
    }
}
