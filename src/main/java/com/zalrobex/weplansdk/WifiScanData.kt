/*
 * Converts Wi-Fi scan results to and from a JSON array of objects holding ssid, bssid, rssi and
 * frequency, in the same form for both directions.
 */
package com.zalrobex.weplansdk

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One network found by a Wi-Fi scan.
 */
data class WifiScanData(val ssid: String, val bssid: String, val rssi: Int, val frequency: Int) {

    companion object {
        fun serializeList(list: List<WifiScanData>): String = JSONArray().apply {
            list.forEach {
                put(JSONObject().put("ssid", it.ssid).put("bssid", it.bssid).put("rssi", it.rssi).put("frequency", it.frequency))
            }
        }.toString()

        /**
         * Null or text that is not serializeList's gives an empty list.
         */
        fun parseList(json: String?): List<WifiScanData> = try {
            // Null is read as "[]", so it gives an empty list.
            val array = JSONArray(json ?: "[]")
            (0 until array.length()).map { index ->
                array.getJSONObject(index).run {
                    // One malformed element lets a JSONException escape the map, so the catch
                    // discards every element, including the valid ones.
                    WifiScanData(getString("ssid"), getString("bssid"), getInt("rssi"), getInt("frequency"))
                }
            }
        } catch (e: JSONException) {
            emptyList()
        }
    }
}
