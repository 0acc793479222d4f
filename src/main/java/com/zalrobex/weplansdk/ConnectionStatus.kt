package com.zalrobex.weplansdk

import org.json.JSONException
import org.json.JSONObject

/**
 * The connection state of the data SIM, stored by the entities as the JSON text of toJsonString.
 * None means the device had no data SIM.
 */
enum class ConnectionStatus(val value: Int) {
    Unknown(-1), None(0), Disconnected(1), Connecting(2), Connected(3), Suspended(4);

    fun toJsonString(): String = JSONObject().put("status", value).toString()

    companion object {
        /**
         * Text that is not toJsonString's gives null.
         */
        fun fromJson(json: String): ConnectionStatus? = try {
            val status = JSONObject(json).getInt("status")
            values().firstOrNull { it.value == status }
        } catch (e: JSONException) {
            null
        }
    }
}
