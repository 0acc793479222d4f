/*
 * Sends boot-completed, package-replaced and notification-remove broadcasts to the app and checks
 * what follows. For the restart cases, startSdkThenEndProcess first runs the SDK once and then
 * simulates the process ending, so only state that outlives a restart can tell the receiver the
 * SDK was running. The broadcast is delivered by idling the main looper, and the next started
 * service is read. The remove case checks the foreground notification of a created TardisService
 * before and after the broadcast.
 */
package com.zalrobex.weplansdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valrozo.farmacias.service.SdkInitializer;
import com.zalrobex.weplansdk.broadcast_receivers.NotificationRemoveReceiver;
import com.zalrobex.weplansdk.service.TardisService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The SDK's receivers as the system calls them: after a boot or an app upgrade the SDK comes back
 * only if it was running; the remove broadcast takes the running service's notification down.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private Application app;

    @Before
    public void setUp() {
        SdkTestState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** The app starts the SDK; its service runs once, then the process ends. */
    private void startSdkThenEndProcess() throws Exception {
        SdkInitializer.initialize(app);
        ServiceController<TardisService> tardis = Robolectric.buildService(TardisService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        SdkTestState.drain();
        // Destroying the service and then resetting the singletons together act as the process
        // ending; saved state stays.
        tardis.destroy();
        SdkTestState.reset();
        // Clears the start above, so any started service seen later can only come from the
        // broadcast.
        shadowOf(app).clearStartedServices();
    }

    private Intent broadcastAndGetStartedService(String action) {
        // setPackage limits delivery to this app's receivers.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the broadcast started no service.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootRestartsTheServiceWhenTheSdkIsRunning() throws Exception {
        startSdkThenEndProcess();
        Intent restart = broadcastAndGetStartedService(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(TardisService.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void bootDoesNotStartTheServiceWhenTheSdkWasNeverStarted() throws Exception {
        // Clears any start queued when the app was created, so only the broadcast could produce
        // one.
        shadowOf(app).clearStartedServices();
        assertNull(broadcastAndGetStartedService(Intent.ACTION_BOOT_COMPLETED));
    }

    @Test
    public void upgradeRestartsTheServiceWhenTheSdkIsRunning() throws Exception {
        startSdkThenEndProcess();
        Intent restart = broadcastAndGetStartedService(Intent.ACTION_MY_PACKAGE_REPLACED);
        assertEquals(TardisService.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void removeBroadcastTakesDownTheRunningServicesNotification() throws Exception {
        // The service is only created, not started, yet the test expects its notification to be
        // posted under this id.
        Robolectric.buildService(TardisService.class, TardisService.Companion.newIntent(app, "id", "secret")).create();
        SdkTestState.drain();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(27071987));

        app.sendBroadcast(NotificationRemoveReceiver.Companion.createRemoveIntent(app));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(27071987));
    }
}
