/*
 * Declares a read-only record of one app session. It carries the cell or Wi-Fi data, the network
 * and connection type, mobility, session statistics and the data SIM status.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * An app's traffic during one session, with the connection it used.
 */
interface AppSessionData {
    /**
     * Nullable, as are sessionStats and wifiData, so a consumer must handle sessions that lack
     * them.
     */
    val cellData: CellData2?
    val network: NetworkType
    val connection: ConnectionType
    val date: WeplanDate
    val durationMills: Long
    val appName: String?
    val appPackage: String?
    val bytesIn: Long
    val bytesOut: Long
    val idIpRange: Int
    val providerIpRange: String
    val hasUsageStatsPermission: Boolean
    val sessionStats: SessionStats?
    val mobility: MobilityStatus
    val wifiData: WifiData?
    val dataSimConnectionStatus: ConnectionStatus
}
