package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.location.domain.model.WeplanLocation
import org.json.JSONException
import org.json.JSONObject

/**
 * A location fix as the entities store it.
 */
data class Location2(
    override val latitude: Double,
    override val longitude: Double,
    override val accuracy: Float,
    override val date: WeplanDate
) : WeplanLocation {

    /**
     * Coordinates on the globe, other than the 0,0 of a fix that was never taken.
     */
    val isValid: Boolean
        get() = latitude in -90.0..90.0 && longitude in -180.0..180.0 && !(latitude == 0.0 && longitude == 0.0)

    fun toJsonString(): String = JSONObject().put("latitude", latitude).put("longitude", longitude)
        .put("accuracy", accuracy.toDouble()).put("timestamp", date.millis).put("timezone", date.timezone).toString()

    companion object {
        /**
         * Null or text that is not toJsonString's gives null.
         */
        @JvmStatic
        fun parse(json: String?): Location2? = try {
            json?.let { JSONObject(it) }?.run {
                Location2(getDouble("latitude"), getDouble("longitude"), getDouble("accuracy").toFloat(),
                    WeplanDate(getLong("timestamp"), getString("timezone")))
            }
        } catch (e: JSONException) {
            null
        }
    }
}
