/*
 * Holds immutable location request parameters and converts them to and from JSON text.
 * toJsonString writes the priority by its enum name and each number under a short key. fromJson
 * reads those same keys back.
 */
package com.zalrobex.utils.location.domain.model

import org.json.JSONObject

/**
 * How location fixes are requested: maxEvents fixes at most, until the expiration duration ends.
 */
data class WeplanLocationSettings(
    val priority: LocationPriority,
    val intervalInMillis: Long,
    val minIntervalInMillis: Long,
    val maxWaitTime: Long,
    val maxEvents: Int,
    val expirationDurationInMillis: Long
) {

    /**
     * Stored by constant name, so renaming a constant makes settings saved earlier unreadable.
     */
    enum class LocationPriority { BalancedPowerAccuracy, HighAccuracy, LowPower, NoPower }

    /**
     * Keys drop the InMillis suffix: for example, intervalInMillis 60000 is written as
     * "interval":60000. fromJson must read the same keys.
     */
    fun toJsonString(): String = JSONObject()
        .put("priority", priority.name)
        .put("interval", intervalInMillis)
        .put("minInterval", minIntervalInMillis)
        .put("maxWaitTime", maxWaitTime)
        .put("maxEvents", maxEvents)
        .put("expirationDuration", expirationDurationInMillis)
        .toString()

    companion object {
        // Throws JSONException when the text is not JSON or a key is missing. Throws
        // IllegalArgumentException when the stored priority name matches no LocationPriority
        // constant.
        fun fromJson(json: String): WeplanLocationSettings = JSONObject(json).let {
            WeplanLocationSettings(
                LocationPriority.valueOf(it.getString("priority")),
                it.getLong("interval"),
                it.getLong("minInterval"),
                it.getLong("maxWaitTime"),
                it.getInt("maxEvents"),
                it.getLong("expirationDuration")
            )
        }
    }
}
