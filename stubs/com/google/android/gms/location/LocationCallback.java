/* Stand-in for the fused location client (not served here): receives batches of fixes. */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
