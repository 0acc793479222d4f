/*
 * Sealed set of singleton permission objects, each carrying the string that identifies it. Most
 * use Android manifest permission constants. Others use a plain string, and those are built with
 * the special flag set to true.
 */
package com.zalrobex.weplansdk.domain.permissions.model

sealed class Permission private constructor(val permissionName: String, special: Boolean = false) {

    internal object ReadPhoneStatePermission : Permission(android.Manifest.permission.READ_PHONE_STATE)

    internal object FineLocationPermission : Permission(android.Manifest.permission.ACCESS_FINE_LOCATION)

    internal object CoarseLocationPermission : Permission(android.Manifest.permission.ACCESS_COARSE_LOCATION)

    internal object ReadCallLogPermission : Permission(android.Manifest.permission.READ_CALL_LOG)

    /**
     * Usamos un nombre que no existe de permission ("apps_usage").
     */
    internal object AppsUsagePermission : Permission("apps_usage", true)

    internal object KillBackgroundProcessesPermission : Permission(android.Manifest.permission.KILL_BACKGROUND_PROCESSES)

    /**
     * A literal string is used here instead of a manifest constant, and the object is flagged
     * special.
     */
    internal object NotificationListenerPermission : Permission("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", true)

    internal object PackageUsageStatsPermission : Permission(android.Manifest.permission.PACKAGE_USAGE_STATS, true)
}
