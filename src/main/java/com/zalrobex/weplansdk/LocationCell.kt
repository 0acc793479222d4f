package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * The cells seen at a location (geohash) at one moment, with the device's state then.
 */
interface LocationCell {
    val idRelationLinePlan: Int
    val currentCell: CellReference<CellKey, CellValue>?
    val latestCarrierCell: CellReference<CellKey, CellValue>?
    val secondaryCells: List<CellSnapshot>
    val isRealTimeCell: Boolean
    val geohash: String
    val weplanDate: WeplanDate
    val location: Location2
    val dataSimConnectionStatus: ConnectionStatus
    val screenState: ScreenState
    val mobilityStatus: MobilityStatus
    val callStatus: CallStatus
    val serviceState: ServiceState
    val connection: ConnectionType
    val wifi: WifiData?
}
