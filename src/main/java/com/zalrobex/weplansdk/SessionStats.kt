package com.zalrobex.weplansdk

import org.json.JSONException
import org.json.JSONObject

/**
 * The app sessions a throughput record spans: how many, and their total duration in millis.
 */
data class SessionStats(val count: Int, val totalDuration: Long) {

    fun toJsonString(): String = JSONObject().put("count", count).put("totalDuration", totalDuration).toString()

    companion object {
        /**
         * Null or text that is not toJsonString's gives null.
         */
        fun from(json: String?): SessionStats? = try {
            json?.let { JSONObject(it) }?.run { SessionStats(getInt("count"), getLong("totalDuration")) }
        } catch (e: JSONException) {
            null
        }
    }
}
