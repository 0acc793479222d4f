/*
 * Checks the two SDK permissions against the state they read. UsageStatsPermission is checked
 * against the app-ops mode for usage stats, with and without a settings activity that answers the
 * usage access intent. MarketSharePermission is checked against a boolean in the SDK's
 * preferences. Each test starts from reset SDK state.
 */
package com.zalrobex.weplansdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;

import com.zalrobex.weplansdk.domain.permissions.model.MarketSharePermission;
import com.zalrobex.weplansdk.domain.permissions.model.UsageStatsPermission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's own permissions: usage access as the system's app-ops grant it, market share as the
 * stored flag says.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    private Application app;

    @Before
    public void setUp() {
        SdkTestState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private void usageAccessMode(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the mode for this process's uid and the app's package, the pair the app-ops check
        // is made for.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void usageStatsFollowsTheAppOpsMode() {
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        // Makes the usage access settings intent resolve; the next test shows that without this
        // isGranted is false even when the mode is allowed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        // Made once and checked twice, so isGranted reads the mode on each call rather than at
        // construction.
        UsageStatsPermission permission = new UsageStatsPermission(app);

        usageAccessMode(AppOpsManager.MODE_ALLOWED);
        assertTrue(permission.isGranted());
        usageAccessMode(AppOpsManager.MODE_IGNORED);
        // MODE_IGNORED reads as not granted.
        assertFalse(permission.isGranted());
    }

    @Test
    public void usageStatsIsNotGrantedWhereUsageAccessIsNotSupported() {
        usageAccessMode(AppOpsManager.MODE_ALLOWED);
        assertFalse(new UsageStatsPermission(app).isGranted());
    }

    @Test
    public void marketShareFollowsTheStoredFlag() {
        MarketSharePermission permission = new MarketSharePermission(app);
        // With no stored flag the permission is not granted.
        assertFalse(permission.isGranted());
        PreferencesManagerProvider.INSTANCE.get(app).saveBooleanPreference("market_share_permission", true);
        // The same instance sees the flag saved after it was made.
        assertTrue(permission.isGranted());
    }
}
