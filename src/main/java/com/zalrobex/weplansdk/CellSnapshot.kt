/*
 * Describes one period of the device's connection and converts lists of such periods to and from a
 * JSON array. serializeList passes each snapshot through toJson, and parseList reverses this with
 * fromJson into private StoredCellSnapshot and StoredIpRangeInfo holders. Enums are kept as their
 * integer codes and the timestamp as millis plus timezone. The cell data and the data SIM status
 * are nested as their own JSON text.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The connection of the device over one period: the cell, network, traffic and Wi-Fi in use.
 */
interface CellSnapshot {
    val cellData: CellData2
    val networkType: NetworkType
    val connectionType: ConnectionType
    val bytesIn: Long
    val bytesOut: Long
    val durationInMillis: Long
    val currentWifi: IpRangeInfo?
    val timestamp: WeplanDate
    val dataRoaming: DataRoaming
    val dataSimConnectionStatus: ConnectionStatus
    val callStatus: CallStatus

    companion object {
        fun serializeList(list: List<CellSnapshot>): String = JSONArray().apply {
            list.forEach { put(toJson(it)) }
        }.toString()

        /**
         * Text that is not serializeList's gives an empty list.
         */
        fun parseList(json: String): List<CellSnapshot> = try {
            // A JSONException from any one element empties the whole result rather than dropping
            // only that element. This includes a snapshot whose cellData cannot be read.
            val array = JSONArray(json)
            (0 until array.length()).map { fromJson(array.getJSONObject(it)) }
        } catch (e: JSONException) {
            emptyList()
        }

        private fun toJson(snapshot: CellSnapshot): JSONObject = with(snapshot) {
            // cellData is stored as the string from CellData2.toJsonString, so fromJson reads it
            // with getString and rebuilds it with CellData2.from.
            JSONObject().put("cellData", cellData.toJsonString()).put("networkType", networkType.value)
                .put("connectionType", connectionType.value).put("bytesIn", bytesIn).put("bytesOut", bytesOut)
                .put("durationInMillis", durationInMillis).put("timestamp", timestamp.millis)
                .put("timezone", timestamp.timezone).put("dataRoaming", dataRoaming.value)
                .put("dataSimConnectionStatus", dataSimConnectionStatus.toJsonString()).put("callStatus", callStatus.value)
                .apply {
                    // The key is written only when there is a Wi-Fi network. fromJson reads it
                    // with optJSONObject, so an absent key comes back as a null currentWifi.
                    currentWifi?.let {
                        put("currentWifi", JSONObject().put("providerIpRange", it.providerIpRange)
                            .put("providerRangeStart", it.providerRangeStart).put("providerRangeEnd", it.providerRangeEnd)
                            .put("wifiSsid", it.wifiSsid).put("ipRangeId", it.ipRangeId))
                    }
                }
        }

        private fun fromJson(json: JSONObject): CellSnapshot = with(json) {
            // Arguments are positional and must follow StoredCellSnapshot's constructor order.
            // Unmatched codes for connection type, roaming and call status fall back to their
            // Unknown values.
            StoredCellSnapshot(
                CellData2.from(getString("cellData")) ?: throw JSONException("cellData"),
                NetworkType.fromValue(getInt("networkType")), ConnectionType.fromValue(getInt("connectionType")),
                getLong("bytesIn"), getLong("bytesOut"), getLong("durationInMillis"),
                optJSONObject("currentWifi")?.run {
                    StoredIpRangeInfo(getString("providerIpRange"), getString("providerRangeStart"),
                        getString("providerRangeEnd"), getString("wifiSsid"), getInt("ipRangeId"))
                },
                WeplanDate(getLong("timestamp"), getString("timezone")), DataRoaming.fromValue(getInt("dataRoaming")),
                ConnectionStatus.fromJson(getString("dataSimConnectionStatus")) ?: ConnectionStatus.Unknown,
                CallStatus.fromValue(getInt("callStatus"))
            )
        }
    }

    /**
     * Holder built only by fromJson. It is not a data class, so two parsed snapshots with equal
     * fields are still unequal.
     */
    private class StoredCellSnapshot(
        override val cellData: CellData2,
        override val networkType: NetworkType,
        override val connectionType: ConnectionType,
        override val bytesIn: Long,
        override val bytesOut: Long,
        override val durationInMillis: Long,
        override val currentWifi: IpRangeInfo?,
        override val timestamp: WeplanDate,
        override val dataRoaming: DataRoaming,
        override val dataSimConnectionStatus: ConnectionStatus,
        override val callStatus: CallStatus
    ) : CellSnapshot

    /**
     * A data class, so Wi-Fi entries with equal fields compare equal.
     */
    private data class StoredIpRangeInfo(
        override val providerIpRange: String,
        override val providerRangeStart: String,
        override val providerRangeEnd: String,
        override val wifiSsid: String,
        override val ipRangeId: Int
    ) : IpRangeInfo
}
