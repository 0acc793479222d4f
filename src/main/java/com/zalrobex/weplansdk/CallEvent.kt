package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * A finished call: its kind, times, networks at start and end, and the time spent on each network
 * kind.
 */
interface CallEvent {
    fun getType(): CallType2
    fun date(): WeplanDate
    fun durationReal(): Long
    fun phoneNumber(): String
    fun dataUsage(): Long
    fun networkStart(): NetworkType
    fun networkEnd(): NetworkType
    fun connectionStart(): ConnectionType
    fun connectionEnd(): ConnectionType
    fun hasCsfb(): Boolean
    fun cellDataStart(): CellData2?
    fun cellDataEnd(): CellData2?
    fun duration2G(): Long
    fun duration3G(): Long
    fun duration4G(): Long
    fun durationUnknown(): Long
    fun durationWifi(): Long
    fun handoverCount(): Int
    fun averageDbm(): Double
    fun averageDbmWcdma(): Double
    fun averageDbmCdma(): Double
    fun averageDbmGsm(): Double
    fun averageDbmLte(): Double
    fun countryCode(): String
    fun vowifiAvailableStart(): Boolean
    fun vowifiAvailableEnd(): Boolean
}
