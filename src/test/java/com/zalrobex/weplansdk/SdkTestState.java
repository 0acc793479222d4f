package com.zalrobex.weplansdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.zalrobex.utils.async.AsyncKt;
import com.zalrobex.weplansdk.database.DatabaseHelper;
import com.zalrobex.weplansdk.service.TardisServiceSingleton;

import org.robolectric.util.ReflectionHelpers;

import kotlin.Unit;

/**
 * The SDK keeps per-process singletons, which outlive a test in Robolectric's sandbox.
 */
final class SdkTestState {
    private SdkTestState() {
    }

    /**
     * Starts a test without them (a fresh database in this test's data folder, no repositories, no
     * transition subscription); within a test, it is a restart of the process.
     */
    static void reset() {
        DatabaseHelper helper = ReflectionHelpers.getStaticField(DatabaseHelper.class, "instance");
        if (helper != null) {
            helper.close();
        }
        clearLocators();
        ReflectionHelpers.setStaticField(TardisServiceSingleton.class, "instance", null);
        ReflectionHelpers.setStaticField(ActivityRecognitionClient.class, "request", null);
        ReflectionHelpers.setStaticField(ActivityRecognitionClient.class, "pendingIntent", null);
    }

    /** Drops the SDK's locators and repositories; the database, with what the app's start saved, stays. */
    static void clearLocators() {
        ReflectionHelpers.setStaticField(SdkServiceLocator.class, "instance", null);
        ReflectionHelpers.setStaticField(EventRepositoryProvider.class, "instance", null);
        ReflectionHelpers.setStaticField(RepositoryLocatorKt.class, "repositoryBackground", null);
    }

    /** Runs the SDK's background tasks queued so far, then what they posted to the main thread. */
    static void drain() throws Exception {
        for (int i = 0; i < 3; i++) {
            AsyncKt.doAsync(i, c -> Unit.INSTANCE).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
