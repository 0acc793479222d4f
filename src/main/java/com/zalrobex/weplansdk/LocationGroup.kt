package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * Wi-Fi scans taken around one location between a start and an end, grouped while the device
 * stayed within the limit distance.
 */
interface LocationGroup {
    val timestampStart: WeplanDate
    val timestampSample: WeplanDate
    val timestampEnd: WeplanDate
    val duration: Long
    val scanWifiList: List<WifiScanData>
    val location: Location2
    val count: Int
    val limitDistance: Int
    val minDistance: Float
    val maxDistance: Float
    val mobility: MobilityStatus
    val dataSimConnectionStatus: ConnectionStatus
}
