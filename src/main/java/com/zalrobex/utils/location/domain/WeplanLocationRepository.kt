/*
 * Declares a source of location fixes. Callers can read or replace the settings used to request
 * fixes and register listeners for results and availability changes. The last fix can be read at
 * once, which may give null, or delivered later through a callback. The companion holds the
 * settings to use when none are chosen.
 */
package com.zalrobex.utils.location.domain

import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationCallback
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings

/**
 * Serves location fixes and the settings they are requested with.
 */
interface WeplanLocationRepository {

    fun getCurrentSettings(): WeplanLocationSettings

    fun updateSettings(settings: WeplanLocationSettings)

    fun isLocationAvailable(): Boolean

    fun addLocationListener(listener: WeplanLocationResultListener)

    fun removeListener(listener: WeplanLocationResultListener)

    /**
     * Null while no fix is known yet. The callback overload below passes its answer, which may
     * also be null, to onLatestLocationAvailable.
     */
    fun getLastLocation(): WeplanLocation?

    fun getLastLocation(callback: WeplanLocationCallback)

    /**
     * Int.MAX_VALUE events and Long.MAX_VALUE millis stand for no count limit and no expiry.
     */
    companion object {
        /**
         * Balanced accuracy, a fix a minute at most every 30 seconds, with no end.
         */
        val defaultSettings = WeplanLocationSettings(
            priority = WeplanLocationSettings.LocationPriority.BalancedPowerAccuracy,
            intervalInMillis = 60000L,
            minIntervalInMillis = 30000L,
            maxWaitTime = 60000L,
            maxEvents = Int.MAX_VALUE,
            expirationDurationInMillis = Long.MAX_VALUE
        )
    }
}
