// Stand-in for Google Play services location (device services): the fused location client,
// handing each request on to Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    /** Shared by every client of the process, as the device service is. */
    private static final Map<LocationCallback, Listener> LISTENERS = Collections.synchronizedMap(new HashMap<>());

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** High accuracy uses satellites and the network, no power only fixes others asked for. */
    private List<String> providersFor(int priority) {
        List<String> wanted = new ArrayList<>();
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        // Low power and balanced power both map to the network provider here. The Play services
        // client instead fuses all its sources into one stream rather than picking single Android
        // providers.
        wanted.add(priority == LocationRequest.PRIORITY_NO_POWER ? LocationManager.PASSIVE_PROVIDER : LocationManager.NETWORK_PROVIDER);
        wanted.retainAll(locationManager.getAllProviders());
        return wanted;
    }

    private boolean anyProviderEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** A callback given again replaces its earlier request. A null looper means the calling thread's. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        Listener listener = new Listener(request, callback);
        LISTENERS.put(callback, listener);
        for (String provider : providersFor(request.priority)) {
            // Only the interval is passed on, so fastestInterval and maxWaitTime are ignored,
            // unlike Play services. With high accuracy, each provider also reports on its own, and
            // fixes from both count toward numUpdates.
            locationManager.requestLocationUpdates(provider, request.interval, 0f, listener,
                    looper != null ? looper : Looper.myLooper());
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Listener listener = LISTENERS.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    /** The newest fix any provider knows, or null. Without permission the task fails. */
    public Task<Location> getLastLocation() {
        try {
            Location newest = null;
            for (String provider : locationManager.getAllProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return Tasks.forResult(newest);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<LocationAvailability> getLocationAvailability() {
        return Tasks.forResult(new LocationAvailability(anyProviderEnabled()));
    }

    /** Ends the request after numUpdates fixes or once its expiration duration has passed. */
    private class Listener implements LocationListener {
        private final LocationCallback callback;
        private final int numUpdates;
        private final long expiresAt;
        private int delivered;

        Listener(LocationRequest request, LocationCallback callback) {
            this.callback = callback;
            this.numUpdates = request.numUpdates;
            long now = SystemClock.elapsedRealtime();
            this.expiresAt = request.expirationDuration > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + request.expirationDuration;
        }

        @Override
        public void onLocationChanged(Location location) {
            // Expiry is noticed only when a fix arrives, and that fix is dropped. Play services
            // removes an expired request by itself.
            if (SystemClock.elapsedRealtime() >= expiresAt) {
                removeLocationUpdates(callback);
                return;
            }
            delivered++;
            if (delivered >= numUpdates) {
                removeLocationUpdates(callback);
            }
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }

        @Override
        public void onProviderEnabled(String provider) {
            callback.onLocationAvailability(new LocationAvailability(true));
        }

        @Override
        public void onProviderDisabled(String provider) {
            callback.onLocationAvailability(new LocationAvailability(anyProviderEnabled()));
        }
    }
}
