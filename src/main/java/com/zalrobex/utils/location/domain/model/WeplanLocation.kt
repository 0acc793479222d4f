package com.zalrobex.utils.location.domain.model

import com.zalrobex.utils.date.WeplanDate

/**
 * One location fix.
 */
interface WeplanLocation {
    val latitude: Double
    val longitude: Double
    val accuracy: Float
    val date: WeplanDate
}

/**
 * The fixes of one delivery and the settings they were requested with.
 */
interface WeplanLocationResult {
    val lastLocation: WeplanLocation?
    val settings: WeplanLocationSettings
}

interface WeplanLocationResultListener {
    fun onLocationAvailabilityChange(available: Boolean)

    fun onLocationResult(locationResult: WeplanLocationResult)
}

interface WeplanLocationCallback {
    fun onLatestLocationAvailable(location: WeplanLocation?)
}
