package com.zalrobex.weplansdk

import org.json.JSONException
import org.json.JSONObject

/**
 * Device settings that shape an app's traffic. A setting that was not read is null.
 */
data class AppSettings(val dataSaver: Boolean?, val powerSaver: Boolean?) {

    fun toJsonString(): String = JSONObject().put("dataSaver", dataSaver ?: JSONObject.NULL)
        .put("powerSaver", powerSaver ?: JSONObject.NULL).toString()

    companion object {
        /**
         * Settings that were not read.
         */
        val Fallback = AppSettings(null, null)

        /**
         * Null or text that is not toJsonString's gives null.
         */
        fun fromString(json: String?): AppSettings? = try {
            json?.let { JSONObject(it) }?.run {
                AppSettings(if (isNull("dataSaver")) null else getBoolean("dataSaver"),
                    if (isNull("powerSaver")) null else getBoolean("powerSaver"))
            }
        } catch (e: JSONException) {
            null
        }
    }
}
