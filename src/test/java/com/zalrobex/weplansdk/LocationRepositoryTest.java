/*
 * Drives the SDK's location repository against Robolectric's shadow LocationManager. Each test
 * resets SDK state, gets the repository through the background locator, registers recording
 * listeners, pushes fixes with simulateLocation and drains queued work before asserting. The tests
 * cover delivery to several listeners with the lastLocation answer, a listener removing itself
 * during delivery, the case without a location permission, and settings surviving a simulated
 * process restart. Order matters: listeners are added and drained before a fix is simulated, so
 * the system registration exists when the fix arrives.
 */
package com.zalrobex.weplansdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zalrobex.utils.location.domain.WeplanLocationRepository;
import com.zalrobex.utils.location.domain.model.WeplanLocation;
import com.zalrobex.utils.location.domain.model.WeplanLocationResult;
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener;
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The SDK's location repository, as its locator makes it: fixes from Android's LocationManager
 * through the fused location client, and settings kept in the SDK's preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationRepositoryTest {

    private Application app;
    /**
     * Shadow of the system LocationManager; it injects fixes and shows which update listeners the
     * repository holds registered with the system.
     */
    private ShadowLocationManager locationManager;

    /** Keeps each fix delivered to it. */
    private static class Fixes implements WeplanLocationResultListener {
        final List<WeplanLocation> got = new ArrayList<>();

        @Override
        public void onLocationAvailabilityChange(boolean available) {
        }

        @Override
        public void onLocationResult(WeplanLocationResult result) {
            // Only the last location of each result is kept, so a result carrying several fixes
            // counts once.
            got.add(result.getLastLocation());
        }
    }

    @Before
    public void setUp() {
        // Drops singletons left by earlier tests, so each test builds a fresh repository and
        // database.
        SdkTestState.reset();
        app = RuntimeEnvironment.getApplication();
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private WeplanLocationRepository repository() {
        // Goes through the locator on each call; after a reset this yields a new repository, which
        // updatedSettingsAreReadBackAfterARestart relies on.
        return RepositoryLocatorKt.getRepositoryBackground(app).getLocationRepository();
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(20f);
        // Fixed accuracy and time make every fix complete and identical apart from its
        // coordinates.
        location.setTime(1700000000000L);
        return location;
    }

    private WeplanLocation lastLocationOffMainThread(WeplanLocationRepository repository) throws Exception {
        // Calls getLastLocation on a separate single thread and blocks until it returns; a failure
        // there comes back wrapped by the future.
        return Executors.newSingleThreadExecutor().submit(() -> repository.getLastLocation()).get();
    }

    @Test
    public void listenersGetFixesAndLastLocationAnswersIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WeplanLocationRepository repository = repository();
        Fixes first = new Fixes();
        Fixes second = new Fixes();
        repository.addLocationListener(first);
        repository.addLocationListener(second);
        // Lets the registrations queued by addLocationListener reach the LocationManager before
        // the fix is simulated.
        SdkTestState.drain();

        locationManager.simulateLocation(fix(38.72, -9.14));
        SdkTestState.drain();

        assertEquals(1, first.got.size());
        assertEquals(38.72, first.got.get(0).getLatitude(), 1e-9);
        assertEquals(-9.14, second.got.get(0).getLongitude(), 1e-9);
        // The last location reflects the simulated fix: latitude 38.72 goes in and 38.72 comes
        // out.
        assertEquals(38.72, lastLocationOffMainThread(repository).getLatitude(), 1e-9);

        repository.removeListener(first);
        // The system registration stays while any listener remains and goes only with the last
        // one.
        assertEquals(1, locationManager.getLocationUpdateListeners().size());
        repository.removeListener(second);
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aListenerLeavingOnItsFixLeavesTheNextOneItsFix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WeplanLocationRepository repository = repository();
        Fixes leaving = new Fixes() {
            @Override
            public void onLocationResult(WeplanLocationResult result) {
                super.onLocationResult(result);
                // Removes itself inside the delivery callback; the staying listener, added after
                // it, must still receive this same fix.
                repository.removeListener(this);
            }
        };
        Fixes staying = new Fixes();
        repository.addLocationListener(leaving);
        repository.addLocationListener(staying);
        SdkTestState.drain();

        locationManager.simulateLocation(fix(38.72, -9.14));
        SdkTestState.drain();

        assertEquals(1, leaving.got.size());
        assertEquals(1, staying.got.size());
    }

    @Test
    public void withoutPermissionNoListenerIsAddedAndNoFixIsGiven() throws Exception {
        // No permission is granted here, unlike the other location tests.
        WeplanLocationRepository repository = repository();
        Fixes fixes = new Fixes();
        repository.addLocationListener(fixes);
        SdkTestState.drain();
        locationManager.simulateLocation(fix(38.72, -9.14));
        SdkTestState.drain();

        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
        assertTrue(fixes.got.isEmpty());
        // Without a permission there is no fix to answer with, so getLastLocation returns null.
        assertNull(lastLocationOffMainThread(repository));
    }

    @Test
    public void updatedSettingsAreReadBackAfterARestart() throws Exception {
        assertEquals(WeplanLocationRepository.Companion.getDefaultSettings(), repository().getCurrentSettings());
        WeplanLocationSettings settings = new WeplanLocationSettings(
                WeplanLocationSettings.LocationPriority.HighAccuracy, 5000L, 1000L, 10000L, 3, 600000L);
        repository().updateSettings(settings);
        // Runs what the update queued, so the settings are stored before the reset drops the
        // repositories.
        SdkTestState.drain();

        // Acts as a process restart: the repository built next must read the settings back from
        // storage.
        SdkTestState.reset();
        assertEquals(settings, repository().getCurrentSettings());
    }
}
