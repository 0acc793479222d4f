package com.zalrobex.weplansdk

import org.json.JSONException
import org.json.JSONObject

/**
 * A cell seen at a location: what identifies it (key) and what was measured on it (value).
 */
class CellReference<K : CellKey, V : CellValue>(val key: K, val value: V) {

    val cellId: Long get() = key.identity.cellId

    fun toJsonString(): String = JSONObject().put("type", key.identity.type.value)
        .put("identity", CellDataConverter.toRawCellIdentity(key.identity.type, key.identity))
        .put("signal", CellDataConverter.toRawSignalStrength(key.identity.type, value.signalStrength)).toString()

    companion object {
        /**
         * Null or text that is not toJsonString's gives null.
         */
        fun parse(json: String?): CellReference<CellKey, CellValue>? = try {
            json?.let { JSONObject(it) }?.run {
                val type = CellType.fromValue(getInt("type"))
                CellReference(CellKey(CellDataConverter.toCellIdentity(type, getString("identity"))),
                    CellValue(CellDataConverter.toSignalStrength(type, getString("signal"))))
            }
        } catch (e: JSONException) {
            null
        }
    }
}

data class CellKey(val identity: CellIdentity)

data class CellValue(val signalStrength: SignalStrength)
