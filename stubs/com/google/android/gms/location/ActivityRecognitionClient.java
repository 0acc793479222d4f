// Stand-in for Google Play services activity recognition (device services): keeps the transition
// request and the PendingIntent the transitions are to be sent to.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ActivityRecognitionClient {
    /** The device service keeps one subscription per app, whichever client made it. */
    private static ActivityTransitionRequest request;
    private static PendingIntent pendingIntent;

    public ActivityRecognitionClient(Context context) {
    }

    /** A new request replaces the one before it. */
    public Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest transitionRequest, PendingIntent intent) {
        synchronized (ActivityRecognitionClient.class) {
            request = transitionRequest;
            pendingIntent = intent;
        }
        return Tasks.forResult(null);
    }

    public ActivityTransitionRequest getTransitionRequest() {
        synchronized (ActivityRecognitionClient.class) {
            return request;
        }
    }

    public PendingIntent getPendingIntent() {
        synchronized (ActivityRecognitionClient.class) {
            return pendingIntent;
        }
    }
}
