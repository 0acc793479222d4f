// Stand-in for Google Maps (map renderer).
package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (map renderer): the position, icon and title of a marker to add.
 */
public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    String title;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    /** Sets the icon. */
    public MarkerOptions a(BitmapDescriptor descriptor) {
        icon = descriptor;
        return this;
    }

    /** Sets the title. */
    public MarkerOptions b(String text) {
        title = text;
        return this;
    }
}
