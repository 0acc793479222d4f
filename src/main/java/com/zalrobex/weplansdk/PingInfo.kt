package com.zalrobex.weplansdk

import org.json.JSONException
import org.json.JSONObject

/**
 * The result of pinging a host: round-trip times in millis and the share of packets lost (0 to 1).
 */
data class PingInfo(val host: String, val min: Double, val avg: Double, val max: Double, val packetLoss: Double) {

    fun toJsonString(): String = JSONObject().put("host", host).put("min", min).put("avg", avg).put("max", max)
        .put("packetLoss", packetLoss).toString()

    companion object {
        /**
         * Null or text that is not toJsonString's gives null.
         */
        fun fromJson(json: String?): PingInfo? = try {
            json?.let { JSONObject(it) }?.run {
                PingInfo(getString("host"), getDouble("min"), getDouble("avg"), getDouble("max"), getDouble("packetLoss"))
            }
        } catch (e: JSONException) {
            null
        }
    }
}
