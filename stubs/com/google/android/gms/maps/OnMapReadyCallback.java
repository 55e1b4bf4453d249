/* Stand-in for the Google Maps client (not served here): called once the map exists. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
