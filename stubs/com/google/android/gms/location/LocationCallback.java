// Stand-in for Google Play services location (device services): receives the fused location
// client's fixes and availability changes.
package com.google.android.gms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
