/* Stand-in for the fused location client (not served here): how often and how precisely fixes are wanted. */
package com.google.android.gms.location;

public final class LocationRequest {
    private final long intervalMillis;
    private final long minUpdateIntervalMillis;
    private final float minUpdateDistanceMeters;
    private final int priority;
    private final boolean waitForAccurateLocation;

    private LocationRequest(Builder b) {
        intervalMillis = b.intervalMillis;
        minUpdateIntervalMillis = b.minUpdateIntervalMillis;
        minUpdateDistanceMeters = b.minUpdateDistanceMeters;
        priority = b.priority;
        waitForAccurateLocation = b.waitForAccurateLocation;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public long getMinUpdateIntervalMillis() {
        return minUpdateIntervalMillis;
    }

    public float getMinUpdateDistanceMeters() {
        return minUpdateDistanceMeters;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isWaitForAccurateLocation() {
        return waitForAccurateLocation;
    }

    /**
     * The library Builder checks its arguments, for example rejecting a negative interval or an
     * unknown priority value, but this stub checks none of them and keeps whatever it is given.
     */
    public static final class Builder {
        private final long intervalMillis;
        private long minUpdateIntervalMillis;
        private float minUpdateDistanceMeters;
        private int priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY;
        private boolean waitForAccurateLocation;

        public Builder(long intervalMillis) {
            this.intervalMillis = intervalMillis;
            this.minUpdateIntervalMillis = intervalMillis;
        }

        public Builder setWaitForAccurateLocation(boolean wait) {
            this.waitForAccurateLocation = wait;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setMinUpdateIntervalMillis(long millis) {
            this.minUpdateIntervalMillis = millis;
            return this;
        }

        public Builder setMinUpdateDistanceMeters(float meters) {
            this.minUpdateDistanceMeters = meters;
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(this);
        }
    }
}
