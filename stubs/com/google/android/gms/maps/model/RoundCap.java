/* Stand-in for the Google Maps client (not served here): a rounded polyline end. */
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
    public RoundCap() {
    }
}
