package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * A Wi-Fi scan with the network in use, the position and the mobility at that moment.
 */
interface DeviceSnapshot {
    fun getDate(): WeplanDate
    fun getWifiData(): WifiData?
    fun getScanWifiList(): List<WifiScanData>
    fun getTotalWifiCount(): Int
    fun getLocation(): Location2?
    fun getMobilityStatus(): MobilityStatus
    fun getDataSimConnectionStatus(): ConnectionStatus
}
