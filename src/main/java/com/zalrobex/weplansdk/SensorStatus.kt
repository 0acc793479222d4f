/*
 * Converts sensor readings to and from a JSON array of objects holding type, name and a values
 * array. Floats are written as doubles and narrowed back to Float when parsed.
 */
package com.zalrobex.weplansdk

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The latest reading of one sensor (Android's sensor type code).
 */
data class SensorStatus(val type: Int, val name: String, val values: List<Float>) {

    companion object {
        /**
         * An empty list serializes to "[]", which parseList reads back as an empty list.
         */
        fun serializeList(list: List<SensorStatus>): String = JSONArray().apply {
            list.forEach {
                put(JSONObject().put("type", it.type).put("name", it.name)
                    .put("values", JSONArray().apply { it.values.forEach { value -> put(value.toDouble()) } }))
            }
        }.toString()

        /**
         * Null or text that is not serializeList's gives an empty list.
         */
        fun parseList(json: String?): List<SensorStatus> = try {
            // Null is read as "[]", so it gives an empty list.
            val array = JSONArray(json ?: "[]")
            (0 until array.length()).map { index ->
                array.getJSONObject(index).run {
                    val values = getJSONArray("values")
                    // A missing key or a wrong type in any element throws JSONException, so the
                    // catch drops the whole list, not just that element.
                    SensorStatus(getInt("type"), getString("name"), (0 until values.length()).map { values.getDouble(it).toFloat() })
                }
            }
        } catch (e: JSONException) {
            emptyList()
        }
    }
}
