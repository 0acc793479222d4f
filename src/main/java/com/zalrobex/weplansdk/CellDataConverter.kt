package com.zalrobex.weplansdk

import org.json.JSONException
import org.json.JSONObject

/**
 * Turns a cell's identity and signal into the text the entities store, and back. The cell type is
 * kept by the entities in its own column, so the text holds the other values only.
 */
object CellDataConverter {

    const val UNAVAILABLE = Int.MAX_VALUE

    @JvmStatic
    fun toRawCellIdentity(cellType: CellType, cellIdentity: CellIdentity): String =
        JSONObject().put("mcc", cellIdentity.mcc).put("mnc", cellIdentity.mnc)
            .put("areaCode", cellIdentity.areaCode).put("cellId", cellIdentity.cellId).toString()

    /**
     * Missing or unreadable text gives an identity of that type with no values.
     */
    @JvmStatic
    fun toCellIdentity(cellType: CellType, cellIdentity: String?): CellIdentity {
        val json = parse(cellIdentity)
        return CellIdentity(cellType, json.optInt("mcc", UNAVAILABLE), json.optInt("mnc", UNAVAILABLE),
            json.optInt("areaCode", UNAVAILABLE), json.optLong("cellId", UNAVAILABLE.toLong()))
    }

    @JvmStatic
    fun toRawSignalStrength(cellType: CellType, signalStrength: SignalStrength): String =
        JSONObject().put("dbm", signalStrength.dbm).put("level", signalStrength.level).toString()

    @JvmStatic
    fun toSignalStrength(cellType: CellType, signalStrength: String?): SignalStrength {
        val json = parse(signalStrength)
        return SignalStrength(json.optInt("dbm", UNAVAILABLE), json.optInt("level", 0))
    }

    private fun parse(text: String?): JSONObject = try {
        if (text == null) JSONObject() else JSONObject(text)
    } catch (e: JSONException) {
        JSONObject()
    }
}
