// Stand-in for Google Maps (map renderer).
package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (map renderer): where the camera points and at which zoom level.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
