// Stand-in for Google Maps (map renderer).
package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps (map renderer): told once the map of a {@link SupportMapFragment} is
 * ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
