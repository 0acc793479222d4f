/*
 * Describes the battery over a period and stores it as JSON text. toJsonString writes each level
 * and time under its own key, and nests each cell and the connection status as their own JSON
 * strings. parse wraps such text in a StoredBatteryInfo, which reads its keys on every call.
 * Unknown is the same wrapper over an empty object, so every number in it is 0.
 */
package com.zalrobex.weplansdk

import org.json.JSONException
import org.json.JSONObject

/**
 * Battery levels (percent) and the time in millis spent in each charging state over a period, with
 * the cell the device was on in each state.
 */
interface BatteryInfo {
    fun minBattery(): Int
    fun maxBattery(): Int
    fun chargingTime(): Long
    fun fullTime(): Long
    fun notChargingTime(): Long
    fun dischargingTime(): Long
    fun batteryStart(): Int
    fun batteryEnd(): Int
    fun cellCharging(): CellData2?
    fun cellFull(): CellData2?
    fun cellNotCharging(): CellData2?
    fun cellDischarging(): CellData2?
    fun connectionStatus(): ConnectionStatus

    /**
     * Putting a null cell removes its key instead of writing null, so on reading the key is
     * missing and the cell comes back as null.
     */
    fun toJsonString(): String = JSONObject().put("minBattery", minBattery()).put("maxBattery", maxBattery())
        .put("chargingTime", chargingTime()).put("fullTime", fullTime()).put("notChargingTime", notChargingTime())
        .put("dischargingTime", dischargingTime()).put("batteryStart", batteryStart()).put("batteryEnd", batteryEnd())
        .put("cellCharging", cellCharging()?.toJsonString()).put("cellFull", cellFull()?.toJsonString())
        .put("cellNotCharging", cellNotCharging()?.toJsonString())
        .put("cellDischarging", cellDischarging()?.toJsonString())
        .put("connectionStatus", connectionStatus().toJsonString()).toString()

    companion object {
        /**
         * No reading: levels and times are 0, cells and connection status unknown.
         */
        val Unknown: BatteryInfo = StoredBatteryInfo(JSONObject())

        /**
         * Null or text that is not toJsonString's gives null.
         */
        fun parse(json: String?): BatteryInfo? = try {
            // Checks only the outer JSON. Nested cell and status strings are parsed later, each
            // time their getter is called.
            json?.let { StoredBatteryInfo(JSONObject(it)) }
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * Parses nothing up front: each getter looks its key up again. A missing or non-numeric number
     * value becomes 0 instead of an error.
     */
    private class StoredBatteryInfo(private val json: JSONObject) : BatteryInfo {
        override fun minBattery(): Int = json.optInt("minBattery")
        override fun maxBattery(): Int = json.optInt("maxBattery")
        override fun chargingTime(): Long = json.optLong("chargingTime")
        override fun fullTime(): Long = json.optLong("fullTime")
        override fun notChargingTime(): Long = json.optLong("notChargingTime")
        override fun dischargingTime(): Long = json.optLong("dischargingTime")
        override fun batteryStart(): Int = json.optInt("batteryStart")
        override fun batteryEnd(): Int = json.optInt("batteryEnd")
        /**
         * The null fallback gives null for a missing key. Otherwise the stored text is handed to
         * CellData2.from to rebuild the cell.
         */
        override fun cellCharging(): CellData2? = CellData2.from(json.optString("cellCharging", null))
        override fun cellFull(): CellData2? = CellData2.from(json.optString("cellFull", null))
        override fun cellNotCharging(): CellData2? = CellData2.from(json.optString("cellNotCharging", null))
        override fun cellDischarging(): CellData2? = CellData2.from(json.optString("cellDischarging", null))
        /**
         * A missing key gives Unknown. Otherwise ConnectionStatus.fromJson parses the text, and
         * the same fallback covers a null result from it.
         */
        override fun connectionStatus(): ConnectionStatus =
            json.optString("connectionStatus", null)?.let { ConnectionStatus.fromJson(it) } ?: ConnectionStatus.Unknown
    }
}
