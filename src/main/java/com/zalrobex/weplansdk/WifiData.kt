package com.zalrobex.weplansdk

import org.json.JSONException
import org.json.JSONObject

/**
 * The Wi-Fi network the device is connected to.
 */
data class WifiData(val ssid: String, val bssid: String, val rssi: Int, val frequency: Int) {

    fun toJsonString(): String = JSONObject().put("ssid", ssid).put("bssid", bssid).put("rssi", rssi)
        .put("frequency", frequency).toString()

    companion object {
        /**
         * Null or text that is not toJsonString's gives null.
         */
        fun fromJson(json: String?): WifiData? = try {
            json?.let { JSONObject(it) }?.run {
                WifiData(getString("ssid"), getString("bssid"), getInt("rssi"), getInt("frequency"))
            }
        } catch (e: JSONException) {
            null
        }
    }
}
