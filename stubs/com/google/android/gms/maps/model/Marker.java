/* Stand-in for the Google Maps client (not served here): a marker on the map; remove() takes it off. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final LatLng position;
    private final List<Marker> owner;
    private boolean removed;

    /** owner is the map's marker list, which remove() takes this marker out of. */
    public Marker(LatLng position, List<Marker> owner) {
        this.position = position;
        this.owner = owner;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        removed = true;
        if (owner != null) owner.remove(this);
    }

    public boolean isRemoved() {
        return removed;
    }
}
