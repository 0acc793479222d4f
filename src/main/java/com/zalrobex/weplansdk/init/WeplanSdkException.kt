/*
 * Defines the SDK's error hierarchy as a sealed RuntimeException family and converts its members
 * to and from integer codes. fromCode resolves a code through the internal SdkException enum and
 * returns the matching exception, using Unknown for any unrecognised code. toErrorCode goes the
 * other way, matching singleton objects by equality and classes by type. The two directions are
 * not exact inverses: code 2 decodes to Unknown, and NotAuthorized instances built elsewhere with
 * any message all encode to code 1.
 */
package com.zalrobex.weplansdk.init

import com.zalrobex.weplansdk.domain.permissions.model.Permission

sealed class WeplanSdkException(message: String, cause: Throwable? = null) :
        RuntimeException(message) {
    object Unknown : WeplanSdkException("Unknown")
    open class NotAuthorized(message: String) : WeplanSdkException(message)
    /**
     * The message is the permission's permissionName followed by " not granted".
     */
    open class PermissionNotAvailable(weplanPermission: Permission) :
            WeplanSdkException(weplanPermission.permissionName + " not granted")

    object InvalidApiCredential : NotAuthorized("Invalid ClientId/ClientSecret")
    class CoarseLocationPermissionNotAvailable :
            PermissionNotAvailable(Permission.CoarseLocationPermission)

    class FineLocationPermissionNotAvailable :
            PermissionNotAvailable(Permission.FineLocationPermission)

    object SdkRegisterError : WeplanSdkException("Error registering user. Please try again later")
    object BackgroundLimitError :
        WeplanSdkException("TargetSdk not compatible in current Device Os version. Will be available in future sdk versions")

    object NotificationPermissionNotAvailable :
        PermissionNotAvailable(Permission.NotificationListenerPermission)

    object UsageStatsPermissionNotAvailable :
        PermissionNotAvailable(Permission.PackageUsageStatsPermission)


    companion object {
        /**
         * Because the when covers every SdkException constant, it needs no else branch, and adding
         * a constant forces a new branch here. Singleton cases return the shared object, while the
         * coarse, fine and NotAuthorized cases build a new instance on each call. For example,
         * code 4 gives a new FineLocationPermissionNotAvailable, and code 42 falls back to Unknown
         * through findByCode.
         */
        fun fromCode(code: Int): WeplanSdkException {
            val sdkException = SdkException.findByCode(code)
            return when (sdkException) {
                SdkException.Unknown -> Unknown
                SdkException.PermissionNotAvailable -> Unknown
                SdkException.CoarseLocationPermissionNotAvailable -> CoarseLocationPermissionNotAvailable()
                SdkException.FineLocationPermissionNotAvailable -> FineLocationPermissionNotAvailable()
                SdkException.NotAuthorized -> NotAuthorized("Not authorized")
                SdkException.InvalidApiCredential -> InvalidApiCredential
                SdkException.SdkRegisterError -> SdkRegisterError
                SdkException.BackgroundLimitError -> BackgroundLimitError
                SdkException.Notification -> NotificationPermissionNotAvailable
                SdkException.UsageStats -> UsageStatsPermissionNotAvailable
            }
        }

        /**
         * Branch order matters here. InvalidApiCredential must come before is NotAuthorized
         * because it subclasses NotAuthorized, and is PermissionNotAvailable must come last.
         * Otherwise the coarse, fine, notification and usage-stats cases would all encode to 2.
         */
        fun toErrorCode(sdkException: WeplanSdkException): Int {
            return when (sdkException) {
                Unknown -> SdkException.Unknown.code
                InvalidApiCredential -> SdkException.InvalidApiCredential.code
                is CoarseLocationPermissionNotAvailable -> SdkException.CoarseLocationPermissionNotAvailable.code
                is FineLocationPermissionNotAvailable -> SdkException.FineLocationPermissionNotAvailable.code
                is NotAuthorized -> SdkException.NotAuthorized.code
                SdkRegisterError -> SdkException.SdkRegisterError.code
                BackgroundLimitError -> SdkException.BackgroundLimitError.code
                NotificationPermissionNotAvailable -> SdkException.Notification.code
                UsageStatsPermissionNotAvailable -> SdkException.UsageStats.code
                is PermissionNotAvailable -> SdkException.PermissionNotAvailable.code
            }
        }

        /**
         * Each code is what toErrorCode emits and what fromCode accepts. The codes 0 to 9 are all
         * distinct, so findByCode has at most one match.
         */
        internal enum class SdkException(val code: Int) {
            Unknown(0),
            NotAuthorized(1),
            PermissionNotAvailable(2),
            CoarseLocationPermissionNotAvailable(3),
            FineLocationPermissionNotAvailable(4),
            InvalidApiCredential(5),
            SdkRegisterError(6),
            BackgroundLimitError(7),
            Notification(8),
            UsageStats(9);

            companion object {
                /**
                 * Scans values() in declaration order and returns the first constant with that
                 * code. If none matches, including negative codes, it returns Unknown (0).
                 */
                fun findByCode(code: Int): SdkException {
                    for (value in values()) {
                        if (value.code == code) return value
                    }
                    return Unknown
                }
            }
        }
    }
}
