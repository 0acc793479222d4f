/*
 * Decides whether the host app has the Usage access special permission. The feature counts as
 * supported only when the Android version allows usage stats and some settings activity can handle
 * the usage access intent. isGranted checks support first, then asks AppOpsManager for the app's
 * mode on the usage stats operation. Any exception during that check is logged and treated as not
 * granted, so callers always get a plain boolean.
 */
package com.zalrobex.weplansdk.domain.permissions.model

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.AndroidVersion

/**
 * Permission from Setting -> Special -> Usage access
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
internal class UsageStatsPermission(private val context: Context): PermissionChecker {

    /**
     * Some devices ship without a usage access settings screen. Resolving the intent against the
     * package manager detects that case.
     */
    private val isUsageAccessSettingAvailable: Boolean
        get() = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).resolveActivity(context.packageManager) != null

    private val isUsageAccessEnabled: Boolean
        @Throws(PackageManager.NameNotFoundException::class)
        get() {
            val packageManager = context.packageManager
            // The app's own uid and package name are needed because app ops are checked per uid
            // and package pair.
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
            val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val mode = appOpsManager.checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                applicationInfo.uid,
                applicationInfo.packageName)
            // Only MODE_ALLOWED counts as granted. Any other mode, such as the default or ignored
            // mode, gives false.
            return mode == AppOpsManager.MODE_ALLOWED
        }

    val isSupported: Boolean
        get() = AndroidVersion.isUsageStatsSupported() && isUsageAccessSettingAvailable

    val isGranted: Boolean
        get() {
            // Skipping the check on unsupported devices avoids calling AppOpsManager where usage
            // stats do not apply.
            if (!isSupported) return false
            try {
                return isUsageAccessEnabled
            } catch (e: PackageManager.NameNotFoundException) {
                Logger.error(e, "Error trying to get if permission is granted")
            } catch (e: Exception) {
                Logger.error(e, "Error trying to get if permission is granted. Better if you don't see me")
            }
            // Reached only after one of the catches, so a failed lookup reads as not granted.
            return false
        }
}
