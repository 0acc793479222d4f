/*
 * Adapts Android Location objects and Play services LocationResult objects to the SDK's own
 * location model.
 */
package com.zalrobex.utils.location.repository

import android.location.Location
import com.google.android.gms.location.LocationResult
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationResult
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings

/**
 * Each property reads the wrapped Location on every access. The date is built from the fix time
 * with no zone given, so it takes the device's default zone.
 */
internal class WrappedLocation(private val location: Location) : WeplanLocation {
    override val latitude: Double get() = location.latitude
    override val longitude: Double get() = location.longitude
    override val accuracy: Float get() = location.accuracy
    override val date: WeplanDate get() = WeplanDate(location.time)
}

internal class WrappedLocationResult(result: LocationResult, override val settings: WeplanLocationSettings) : WeplanLocationResult {
    /**
     * Wrapped once, when the object is constructed. Null when the result holds no last location.
     */
    override val lastLocation: WeplanLocation? = result.lastLocation?.let { WrappedLocation(it) }
}
