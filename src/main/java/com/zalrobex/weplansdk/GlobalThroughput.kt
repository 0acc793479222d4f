/*
 * Read-only view of one stored throughput measure: SDK version, foreground app, duration and bytes
 * for a line plan. Getters give the settings, session, cell, network, Wi-Fi and mobility at that
 * time.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * A stored throughput measure of a line plan.
 */
interface GlobalThroughput {
    val sdkVersion: Int
    val sdkVersionName: String
    val foregroundAppPackage: String
    val duration: Long
    val bytes: Long
    val idRelationLinePlan: Int

    fun getSettings(): AppSettings
    fun getSessionStats(): SessionStats?
    fun getCellData(): CellData2?
    fun getNetwork(): NetworkType
    fun getConnection(): ConnectionType
    fun getDataSimStatus(): ConnectionStatus
    fun getDate(): WeplanDate
    fun getType(): AppThroughput.ThroughputType
    fun getWifiData(): WifiData?
    fun getMobility(): MobilityStatus
}
