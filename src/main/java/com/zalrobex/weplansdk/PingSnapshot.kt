package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * A ping result with the connection it was measured on.
 */
interface PingSnapshot {
    fun getCellData(): CellData2
    fun getPingInfo(): PingInfo
    fun getWifiInfo(): WifiData?
    fun getNetwork(): NetworkType
    fun getConnection(): ConnectionType
    fun getCoverage(): CoverageType
    fun getDate(): WeplanDate
    fun getDataSimConnectionStatus(): ConnectionStatus
}
