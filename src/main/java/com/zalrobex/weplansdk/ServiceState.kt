package com.zalrobex.weplansdk

import org.json.JSONException
import org.json.JSONObject

/**
 * Voice and data registration states, with Android's service state codes (0 in service, 1 out of
 * service, 2 emergency only, 3 radio off).
 */
data class ServiceState(val voiceState: Int, val dataState: Int) {

    fun toJsonString(): String = JSONObject().put("voiceState", voiceState).put("dataState", dataState).toString()

    companion object {
        /**
         * Null or text that is not toJsonString's gives null.
         */
        fun parse(json: String?): ServiceState? = try {
            json?.let { JSONObject(it) }?.run { ServiceState(getInt("voiceState"), getInt("dataState")) }
        } catch (e: JSONException) {
            null
        }
    }
}
