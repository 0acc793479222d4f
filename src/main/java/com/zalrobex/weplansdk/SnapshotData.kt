package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * A stored cell period of a line plan: the cell, network and traffic over one time slot.
 */
interface SnapshotData {
    val sdkVersion: Int
    val sdkVersionName: String
    val bytesIn: Long
    val bytesOut: Long
    val durationInMillis: Long
    val reconnectionCounter: Int
    val granularity: Int
    val idRelationLinePlan: Int

    fun getConnectionType(): ConnectionType
    fun getCurrentWifi(): IpRangeInfo?
    fun getCallStatus(): CallStatus
    fun getDataRoaming(): DataRoaming
    fun getNetworkType(): NetworkType
    fun getTimestamp(): WeplanDate
    fun getDataSimConnectionStatus(): ConnectionStatus
    fun getFirstTimestamp(): WeplanDate
    fun getCellSnapshotData(): CellData2
}
