// Stand-in for Google Play services activity recognition (device services): one activity
// transition a caller subscribes to.
package com.google.android.gms.location;

public final class ActivityTransition {
    public static final int ACTIVITY_TRANSITION_ENTER = 0;

    private final int activityType;

    private ActivityTransition(int activityType) {
        this.activityType = activityType;
    }

    public int getActivityType() {
        return activityType;
    }

    public static final class Builder {
        private int activityType = -1;
        private int transitionType = -1;

        /** Sets the activity type. */
        public Builder b(int activityType) {
            this.activityType = activityType;
            return this;
        }

        /** Sets the transition type (enter or exit). */
        public Builder a(int transitionType) {
            this.transitionType = transitionType;
            return this;
        }

        public ActivityTransition build() {
            if (activityType == -1 || transitionType == -1) {
                throw new IllegalStateException("Activity type and transition type must be set");
            }
            return new ActivityTransition(activityType);
        }
    }
}
