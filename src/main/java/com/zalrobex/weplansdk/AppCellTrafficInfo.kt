/*
 * Declares a read-only record of one app's bytes in and out on a single cell. The record also
 * carries the cell's type and identity, the IP range and provider, network and connection type,
 * the line plan, and the SDK version.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * An app's traffic on one cell over a period.
 */
interface AppCellTrafficInfo {
    val relationLinePlanId: Int
    val appUid: Int
    val appPackage: String?
    val appName: String?
    val cellId: Long
    val cellInfo: CellType
    val cellIdentity: CellIdentity
    val idIpRange: Int
    val providerIpRange: String
    val providerRangeStart: String
    val providerRangeEnd: String
    val network: NetworkType
    val connectionType: ConnectionType
    val duration: Long
    val granularity: Int
    val dateTime: WeplanDate
    val sdkVersion: Int
    val sdkVersionName: String?
    val bytesIn: Long
    val bytesOut: Long
    /**
     * The data SIM's connection state at the time of the measure.
     */
    val dataSimConnectionStatus: ConnectionStatus
}
