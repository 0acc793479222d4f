/*
 * Runs TardisService under Robolectric the way the host app uses it. A Host messenger binds, sends
 * SdkAction messages and records each reply as "what,arg1,arg2"; the foreground notification, the
 * shadow LocationManager's update listeners and the log show what the service did. setUp only
 * clears the locators, so the database and what the app's start saved stay, and the first test can
 * take the start intent the app queued. Every send drains afterwards, since replies travel through
 * the main looper and the service's work through background tasks.
 */
package com.zalrobex.weplansdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.zalrobex.weplansdk.service.TardisService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * TardisService as the app starts it: registration, Init/Ok or Init/Error to its host, the
 * foreground notification, hold-on and teardown.
 */
@RunWith(RobolectricTestRunner.class)
public class TardisServiceTest {

    /**
     * The id the service posts its foreground notification under; the tests only compare against
     * it.
     */
    private static final int NOTIFICATION_ID = 27071987;

    private Application app;

    /** A host app: keeps "what,arg1,arg2" of each message the service sends it. */
    private static class Host {
        final List<String> got = new ArrayList<>();
        /**
         * Replies are handled on the main looper, so they appear in got only after that looper
         * idles, as drain makes it do.
         */
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), m -> {
            got.add(m.what + "," + m.arg1 + "," + m.arg2);
            return true;
        }));
    }

    @Before
    public void setUp() {
        SdkTestState.clearLocators();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void send(Messenger service, SdkAction action, int arg1, Host host) throws Exception {
        // arg2 is always 0; arg1 carries the action's parameter, which ReattachNotification uses.
        Message msg = Message.obtain(null, action.getCode(), arg1, 0);
        // A null host sends without a reply address, for actions whose answer the test does not
        // read.
        msg.replyTo = host == null ? null : host.messenger;
        service.send(msg);
        SdkTestState.drain();
    }

    private ServiceController<TardisService> create() {
        return Robolectric.buildService(TardisService.class,
                TardisService.Companion.newIntent(app, "id", "secret")).create();
    }

    private Messenger bind(ServiceController<TardisService> controller) {
        // Wraps the service's binder in a Messenger, as a bound host would.
        return new Messenger(controller.get().onBind(controller.getIntent()));
    }

    /**
     * Counts the update listeners left registered with the LocationManager; the tests expect 1
     * after a successful start and 0 otherwise.
     */
    private int locationRequests() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners().size();
    }

    @Test
    public void appStartsServiceWhichRegistersAndTellsItsHostOk() throws Exception {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(TardisService.class.getName(), intent.getComponent().getClassName());
        ServiceController<TardisService> controller =
                Robolectric.buildService(TardisService.class, intent).create();
        Host host = new Host();
        // Binding and sending Init before startCommand: the host gets only the Init reply until
        // the service has started.
        send(bind(controller), SdkAction.Init, 0, host);
        assertEquals(Arrays.asList("1,0,0"), host.got);

        controller.startCommand(0, 1);
        SdkTestState.drain();

        // After the start, the same host receives the second message, 10,1,0, without asking
        // again.
        assertEquals(Arrays.asList("1,0,0", "10,1,0"), host.got);
        // Starting also puts the service in the foreground under the expected id.
        assertEquals(NOTIFICATION_ID, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertEquals(1, locationRequests());
    }

    @Test
    public void hostBindingAfterStartGetsOkOnInit() throws Exception {
        ServiceController<TardisService> controller = create().startCommand(0, 1);
        SdkTestState.drain();
        Host late = new Host();
        send(bind(controller), SdkAction.Init, 0, late);
        // A host that binds after the start gets both messages on its Init, the second one sent at
        // once.
        assertEquals(Arrays.asList("1,0,0", "10,1,0"), late.got);
    }

    @Test
    public void emptyCredentialsTellHostInvalidApiCredentialAndStopService() throws Exception {
        // Saved before the service is made, with a blank client id and client secret.
        RepositoryLocator.Companion.from(app).configs().save(new SdkCredentials() {
            @Override
            public String getClientId() {
                return "";
            }

            @Override
            public String getClientSecret() {
                return "";
            }
        });
        ServiceController<TardisService> controller = create();
        Host host = new Host();
        send(bind(controller), SdkAction.Init, 0, host);
        controller.startCommand(0, 1);
        SdkTestState.drain();

        // The second message becomes 10,2,5 instead of 10,1,0, and the service then stops itself
        // and asks for no location.
        assertEquals(Arrays.asList("1,0,0", "10,2,5"), host.got);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertEquals(0, locationRequests());
    }

    @Test
    public void reattachNotificationPutsNotificationUpAndDown() throws Exception {
        ServiceController<TardisService> controller = create().startCommand(0, 1);
        Messenger service = bind(controller);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // arg1 0 takes the service out of the foreground and removes its notification.
        send(service, SdkAction.ReattachNotification, 0, null);
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        assertNull(shadowOf(manager).getNotification(NOTIFICATION_ID));

        // arg1 1 puts the service back in the foreground and posts the notification again.
        send(service, SdkAction.ReattachNotification, 1, null);
        assertFalse(shadowOf(controller.get()).isForegroundStopped());
        assertNotNull(shadowOf(manager).getNotification(NOTIFICATION_ID));
    }

    @Test
    public void holdOnOnlyLogs() throws Exception {
        ServiceController<TardisService> controller = create();
        ShadowLog.clear();
        // Calls onStartCommand directly with the holdOn action; ShadowLog was cleared just before,
        // so only what this call logs is compared.
        controller.get().onStartCommand(new Intent(ServiceActions.holdOn.getAction()), 0, 1);
        SdkTestState.drain();

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged.add(item.msg);
        }
        // Exactly these two lines, in order, and no location request: holdOn does nothing else
        // that is seen here.
        assertEquals(Arrays.asList("Hold on Tardis!", "We fall to rise again"), logged);
        assertEquals(0, locationRequests());
    }

    @Test
    public void destroyStopsTardisAndDetachesOptInListener() throws Exception {
        ServiceController<TardisService> controller = create().startCommand(0, 1);
        SdkTestState.drain();
        // Reads the observable's private listeners list by reflection; it is the same list object,
        // so it shows the destroy below taking the listener out.
        List<?> optInListeners = ReflectionHelpers.getField(
                EventRepositoryProvider.Companion.from(app).observable(), "listeners");
        assertEquals(1, optInListeners.size());
        assertEquals(1, locationRequests());

        // Destroy alone, with no stop message, must remove both the opt-in listener and the
        // location registration.
        controller.destroy();

        assertEquals(0, optInListeners.size());
        assertEquals(0, locationRequests());
    }
}
