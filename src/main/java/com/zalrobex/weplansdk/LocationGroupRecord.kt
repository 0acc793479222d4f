/*
 * Describes, read-only, a stored location group tied to a line plan: start, sample and end times,
 * scanned Wi-Fi networks, a location, a count, distance bounds, mobility and data SIM status.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * A stored location group of a line plan.
 */
interface LocationGroupRecord {
    val id: Int
    val idRelationLinePlan: Int
    val timestampStart: WeplanDate
    val timestampSample: WeplanDate
    val timestampEnd: WeplanDate
    val scanWifiList: List<WifiScanData>
    val location: Location2
    val count: Int
    val limitDistance: Int
    val minDistance: Float
    val maxDistance: Float
    val mobility: MobilityStatus
    val dataSimConnectionStatus: ConnectionStatus
    val sdkVersion: Int
    val sdkVersionName: String
}
