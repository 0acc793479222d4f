/*
 * Checks that activity transitions flow into the SDK's mobility status. Transitions are wrapped in
 * an ActivityTransitionResult extra, ActivityRecognizedService runs on that intent with its worker
 * looper idled, and the outcome is read from a listener list, the preferences and the snapshot
 * table. setUp resets the SDK, grants fine location and registers the listener on the background
 * mobility manager, so every status told during a test lands in told. The full test starts the SDK
 * and its TardisService first, so the transition request and pending intent exist; the other two
 * tests feed the service directly.
 */
package com.zalrobex.weplansdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.valrozo.farmacias.service.SdkInitializer;
import com.zalrobex.weplansdk.database.DatabaseHelper;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.MobilitySnapshotEntity;
import com.zalrobex.weplansdk.repository.mobility.ActivityRecognizedService;
import com.zalrobex.weplansdk.service.TardisService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Mobility: the started SDK asks for activity transitions, and each transition the device service
 * sends to ActivityRecognizedService becomes the stored status, a listener call and a snapshot.
 */
@RunWith(RobolectricTestRunner.class)
public class MobilityTest {

    private Application app;
    private final List<MobilityStatus> told = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        SdkTestState.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RepositoryLocatorKt.getRepositoryBackground(app).getMobilityManager().addListener(told::add);
    }

    private static Intent transitions(Intent intent, int... activityTypes) {
        List<ActivityTransitionEvent> events = new ArrayList<>();
        for (int type : activityTypes) {
            // Every event is an enter transition with timestamp 0, so list order is the only thing
            // that sets events apart.
            events.add(new ActivityTransitionEvent(type, ActivityTransition.ACTIVITY_TRANSITION_ENTER, 0L));
        }
        // An intent without this extra, or with an empty event list, is the case
        // intentsWithoutTransitionsChangeNothing covers.
        return intent.putExtra(ActivityTransitionResult.EXTRA, new ActivityTransitionResult(events));
    }

    /** Runs ActivityRecognizedService on the intent, then the work it hands on. */
    private void handle(Intent intent) throws Exception {
        ServiceController<ActivityRecognizedService> service =
                Robolectric.buildService(ActivityRecognizedService.class, intent).create().startCommand(0, 1);
        // The service handles its intent on its own looper, read by reflection from the
        // mServiceLooper field; idling it runs the handling, and drain then runs what that passed
        // to background tasks and the main thread.
        Looper worker = ReflectionHelpers.getField(service.get(), "mServiceLooper");
        shadowOf(worker).idle();
        SdkTestState.drain();
    }

    private PreferencesManager preferences() {
        return PreferencesManagerProvider.INSTANCE.get(app);
    }

    @Test
    public void everyStatusIsAskedForAndAWalkingTransitionIsStoredToldAndSnapshotted() throws Exception {
        SdkInitializer.initialize(app);
        // The intent SdkInitializer used to start TardisService; it is then cleared from the
        // started list, so the next started service read below is the one the transition brings
        // up.
        Intent start = shadowOf(app).getNextStartedService();
        shadowOf(app).clearStartedServices();
        ServiceController<TardisService> tardis =
                Robolectric.buildService(TardisService.class, start).create().startCommand(0, 1);
        SdkTestState.drain();
        // Routes binds to TardisService to this instance, so SDK code that binds reaches the
        // running service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TardisService.class), tardis.get().onBind(start));

        // A new client reads back the transition request and pending intent the SDK registered;
        // SdkTestState.reset clears them between tests.
        ActivityRecognitionClient client = new ActivityRecognitionClient(app);
        List<Integer> requested = new ArrayList<>();
        for (ActivityTransition transition : client.getTransitionRequest().getTransitions()) {
            requested.add(transition.getActivityType());
        }
        // One activity type per status the SDK asks for, in this order.
        assertEquals(Arrays.asList(0, 1, 2, 3, 7, 8), requested);
        PendingIntent pending = client.getPendingIntent();

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(38.72);
        fix.setLongitude(-9.14);
        fix.setTime(1700000000000L);
        // Supplies the fix the snapshot must carry; it is drained before the transition so it is
        // the latest known location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        SdkTestState.drain();

        // Sending the SDK's pending intent starts ActivityRecognizedService with a single type 7
        // transition.
        pending.send(app, 0, transitions(new Intent(), 7));
        handle(shadowOf(app).getNextStartedService());

        // UNINITIALIZED comes from the SDK's start, before any transition; the tests that skip the
        // start get only the transition's status.
        assertEquals(Arrays.asList(MobilityStatus.UNINITIALIZED, MobilityStatus.WALKING), told);
        // Type 7 is stored both as its number and as the status name WALKING.
        assertEquals(7, preferences().getInt("LatestMobilitySdkStatus", 0));
        assertEquals("WALKING", preferences().getString("LatestMobilitySdkStatusName", null));
        List<MobilitySnapshotEntity> rows =
                DatabaseHelper.Companion.getInstance(app).getDao(MobilitySnapshotEntity.class).queryForAll();
        assertEquals(1, rows.size());
        assertEquals(MobilityStatus.WALKING, rows.get(0).getMobilityStatus());
        // The snapshot pairs the status with the fix simulated above.
        assertEquals(38.72, rows.get(0).getLocation().getLatitude(), 1e-9);
        assertEquals(-9.14, rows.get(0).getLocation().getLongitude(), 1e-9);
    }

    @Test
    public void newestTransitionOfABatchIsTheStatus() throws Exception {
        // Types 3 then 8 arrive in one batch; only the last, 8, is told and stored, as RUNNING.
        handle(transitions(new Intent(app, ActivityRecognizedService.class), 3, 8));

        assertEquals(Collections.singletonList(MobilityStatus.RUNNING), told);
        assertEquals("RUNNING", preferences().getString("LatestMobilitySdkStatusName", null));
    }

    @Test
    public void intentsWithoutTransitionsChangeNothing() throws Exception {
        // First an intent without the extra, then one whose result holds no events.
        handle(new Intent(app, ActivityRecognizedService.class));
        handle(transitions(new Intent(app, ActivityRecognizedService.class)));

        assertTrue(told.isEmpty());
        assertNull(preferences().getString("LatestMobilitySdkStatusName", null));
    }
}
