package com.zalrobex.weplansdk

import org.json.JSONException
import org.json.JSONObject

/**
 * The screen state and how long, in millis, the screen has been in it.
 */
data class ScreenUsageInfo(val screenState: ScreenState, val duration: Long) {

    fun toJsonString(): String = JSONObject().put("screenState", screenState.value).put("duration", duration).toString()

    companion object {
        val Unknown = ScreenUsageInfo(ScreenState.UNKNOWN, 0)

        /**
         * Null or text that is not toJsonString's gives null.
         */
        fun parse(json: String?): ScreenUsageInfo? = try {
            json?.let { JSONObject(it) }?.run { ScreenUsageInfo(ScreenState.fromValue(getInt("screenState")), getLong("duration")) }
        } catch (e: JSONException) {
            null
        }
    }
}
