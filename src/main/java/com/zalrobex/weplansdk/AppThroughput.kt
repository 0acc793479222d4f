package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * A throughput measure of the device: bytes moved over a duration, with the connection and
 * settings in force.
 */
interface AppThroughput {
    val cellData: CellData2?
    val network: NetworkType
    val connection: ConnectionType
    val date: WeplanDate
    val duration: Long
    val bytes: Long
    val type: ThroughputType
    val wifiData: WifiData?
    val settings: AppSettings
    val sessionStats: SessionStats?
    val mobility: MobilityStatus
    val foregroundAppPackage: String
    val dataSimStatus: ConnectionStatus

    enum class ThroughputType(val value: Int) {
        Unknown(0), Download(1), Upload(2);

        companion object {
            fun fromValue(value: Int): ThroughputType = values().firstOrNull { it.value == value } ?: Unknown
        }
    }
}
