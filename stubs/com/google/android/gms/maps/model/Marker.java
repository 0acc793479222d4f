// Stand-in for Google Maps (map renderer).
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Maps (map renderer): a marker on a map, kept in the map's list of markers
 * until it is removed.
 */
public final class Marker {
    private final List<Marker> markers;
    private LatLng position;
    final BitmapDescriptor icon;
    final String title;

    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    /** Removes the marker from its map. */
    public void b() {
        markers.remove(this);
    }
}
