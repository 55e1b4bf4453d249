/* Stand-in for the Google Maps client (not served here): a drawn line, frozen at the points it had when added. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final List<Polyline> owner;
    private boolean removed;

    /** Copies points; owner is the map's polyline list, which remove() takes this line out of. */
    public Polyline(List<LatLng> points, int color, float width, List<Polyline> owner) {
        this.points = new ArrayList<>(points);
        this.color = color;
        this.width = width;
        this.owner = owner;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        removed = true;
        if (owner != null) owner.remove(this);
    }

    public boolean isRemoved() {
        return removed;
    }
}
