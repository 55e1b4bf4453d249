/* Stand-in for the Google Maps client (not served here): the shape at a polyline's end. */
package com.google.android.gms.maps.model;

public class Cap {
    protected Cap() {
    }
}
