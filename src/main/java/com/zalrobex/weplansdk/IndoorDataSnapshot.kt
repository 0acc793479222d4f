package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * The state of the device at one moment: connection, cells, Wi-Fi, position, battery, sensors and
 * screen.
 */
interface IndoorDataSnapshot {
    val weplanDate: WeplanDate
    val connection: ConnectionType
    val network: NetworkType
    val cellData: CellData2?
    val wifiData: WifiData?
    val mobility: MobilityStatus
    val location: Location2?
    val battery: BatteryInfo
    val ringerMode: RingerMode
    val scanWifiList: List<WifiScanData>
    val sensorStatusList: List<SensorStatus>
    val screenUsageInfo: ScreenUsageInfo
    val dataSimConnectionStatus: ConnectionStatus
    val secondaryCells: List<CellSnapshot>
}
