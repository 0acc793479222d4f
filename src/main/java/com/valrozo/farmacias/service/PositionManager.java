package com.valrozo.farmacias.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import app.ui.empty.EventHandler;

import com.google.android.gms.maps.model.LatLng;
import com.valrozo.farmacias.application.App;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the device position from Android's LocationManager and tells its listeners of every new
 * position. The location permission is asked with request code 5 from the current activity, and
 * the answer comes back through setPermissionAnswer.
 */
public class PositionManager implements LocationListener {
    private static PositionManager instance;

    private final LocationManager locationManager;
    private final List<EventHandler> listeners = new ArrayList<>();
    private Location location;
    /**
     * Null while the user has not answered the permission request.
     */
    private Boolean permissionAnswer;

    private PositionManager() {
        locationManager = (LocationManager) App.getAppContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static PositionManager getInstance() {
        if (instance == null) instance = new PositionManager();
        return instance;
    }

    private static boolean hasPermission() {
        return ContextCompat.checkSelfPermission(App.getAppContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Without the permission it is asked once, unless the user already answered. With it, every
     * enabled provider but the passive one (which repeats the others' fixes) reports to this
     * manager, and the last known fix is kept until a new one.
     */
    public void startListening() {
        if (!hasPermission()) {
            Activity activity = App.getActivity();
            if (permissionAnswer == null && activity != null) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5);
            }
            return;
        }
        for (String provider : locationManager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
            locationManager.requestLocationUpdates(provider, 10000, 10, this);
            Location last = locationManager.getLastKnownLocation(provider);
            if (location == null && last != null) location = last;
        }
    }

    public void stopListening() {
        locationManager.removeUpdates(this);
    }

    public void setPermissionAnswer(boolean granted) {
        permissionAnswer = granted;
        if (granted) startListening();
    }

    /**
     * Forgets the user's answer and asks again.
     */
    public void resetPermission() {
        permissionAnswer = null;
        startListening();
    }

    public static boolean isPermissionNotDenied() {
        return hasPermission() || !Boolean.FALSE.equals(getInstance().permissionAnswer);
    }

    public static boolean isLocationEnabled() {
        LocationManager manager = getInstance().locationManager;
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static Location getLastLocation() {
        return getInstance().location;
    }

    public static boolean hasLocation() {
        return getLastLocation() != null;
    }

    public static LatLng getLocation() {
        Location last = getLastLocation();
        return last == null ? null : new LatLng(last.getLatitude(), last.getLongitude());
    }

    public void addListener(EventHandler listener) {
        listeners.add(listener);
    }

    public void removeListener(EventHandler listener) {
        listeners.remove(listener);
    }

    /**
     * Metres from the current position to the given point.
     */
    public static double distanceBetween(double latitude, double longitude) {
        Location last = getLastLocation();
        float[] results = new float[1];
        Location.distanceBetween(last.getLatitude(), last.getLongitude(), latitude, longitude, results);
        return results[0];
    }

    /**
     * Number text and unit text: metres below 1 km ("850", "m"), else km with one decimal ("1,2",
     * "km").
     */
    public static Pair<String, String> formatDistance(double latitude, double longitude) {
        double metres = distanceBetween(latitude, longitude);
        if (metres < 1000) {
            return new Pair<>(String.valueOf(Math.round(metres)), "m");
        }
        return new Pair<>(String.format(new Locale("pt", "PT"), "%.1f", metres / 1000), "km");
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
        for (EventHandler listener : listeners) {
            listener.onEvent(new EventObject(this));
        }
    }
}
