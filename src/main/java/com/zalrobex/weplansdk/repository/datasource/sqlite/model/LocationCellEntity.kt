/*
 * Maps a LocationCell to one row of the ORMLite table location_cell and exposes the row back as a
 * LocationCellRecord. invoke copies the location cell's fields into private raw columns, storing
 * enums as integers and nested objects as JSON or serialized list text, and also derives a flat
 * cell_id column from the two cell references. The overriding getters parse those raw columns
 * again on each access. Location and service state are read under a non-null assertion, so every
 * stored row must hold both.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CallStatus
import com.zalrobex.weplansdk.CellIdentity
import com.zalrobex.weplansdk.CellKey
import com.zalrobex.weplansdk.CellReference
import com.zalrobex.weplansdk.CellSnapshot
import com.zalrobex.weplansdk.CellValue
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.Location2
import com.zalrobex.weplansdk.LocationCell
import com.zalrobex.weplansdk.LocationCellRecord
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.ScreenState
import com.zalrobex.weplansdk.ServiceState
import com.zalrobex.weplansdk.WifiData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Calling an instance as a function fills it from a LocationCell; unlike the other entities, the
 * id_rlp value comes from the location cell itself, not from a separate argument.
 */
@DatabaseTable(tableName = "location_cell")
internal class LocationCellEntity
    : LocationCellRecord,
    (LocationCell) -> LocationCellEntity {

    // ORMLite generates _id on insert while the field is still 0; allowGeneratedIdInsert lets a
    // row keep a non-zero id that was already set.
    @DatabaseField(
        generatedId = true,
        allowGeneratedIdInsert = true,
        columnName = "_id"
    )
    private var idRaw: Int = 0

    // invoke leaves idRaw alone, so refilling a stored entity keeps its _id.
    val id: Int
        get() = idRaw

    @DatabaseField(
        columnName = "id_rlp"
    )
    private var idRelationLinePlanRaw: Int = 0

    override val idRelationLinePlan: Int
        get() = idRelationLinePlanRaw

    @DatabaseField(
        columnName = "timestamp"
    )
    // Epoch milliseconds; weplanDate rebuilds the date from this and the timezone column.
    private var timestamp: Long = 0

    @DatabaseField(
        columnName = "timezone"
    )
    private var timezone: String? = null

    @DatabaseField(columnName = "wifi")
    private var wifiRaw: String? = null

    @DatabaseField(
        columnName = "mobility"
    )
    private var mobilityStatusRaw: Int = MobilityStatus.UNKNOWN.getActivityType()

    @DatabaseField(
        columnName = "connection"
    )
    private var connectionRaw: Int = ConnectionType.UNKNOWN.value

    @DatabaseField(
        columnName = "service_state"
    )
    private var serviceStateRaw: String? = null

    @DatabaseField(
        columnName = "location"
    )
    private var locationRaw: String? = null

    @DatabaseField(
        columnName = "current_cell"
    )
    // JSON of the current cell reference, null when there is none; latest_carrier_cell follows the
    // same rule.
    private var currentCellRaw: String? = null

    @DatabaseField(
        columnName = "latest_carrier_cell"
    )
    private var latestCarrierCellRaw: String? = null

    @DatabaseField(columnName = "secondary_cells")
    private var secondaryCellsRaw: String? = null

    @DatabaseField(
        columnName = "is_real_time_cell"
    )
    private var isRealTimeCellRaw: Boolean = false

    @DatabaseField(
        columnName = "geohash"
    )
    private var geohashRaw: String = ""

    @DatabaseField(
        columnName = "cell_id"
    )
    // Filled by invoke from the cell references; before invoke runs, and when both references are
    // null, it holds Int.MAX_VALUE widened to Long.
    private var cellId: Long = Int.MAX_VALUE.toLong()

    @DatabaseField(
        columnName = "sdk_version"
    )
    // invoke never assigns the two sdk columns, so a filled entity stores these initial values.
    private var sdkVersionRaw: Int = 208

    @DatabaseField(
        columnName = "sdk_version_name"
    )
    private var sdkVersionNameRaw: String = "1.21.2-pro"

    @DatabaseField(
        columnName = "screen"
    )
    // Integer code turned back into ScreenState on every read; call_status below is stored the
    // same way.
    private var screenStateRaw: Int = ScreenState.UNKNOWN.value
    override val screenState: ScreenState
        get() = ScreenState.fromValue(screenStateRaw)

    @DatabaseField(
        columnName = "data_sim_connection_status"
    )
    private var dataSimConnectionStatusRaw: String? = null

    @DatabaseField(
        columnName = "call_status"
    )
    private var callStatusRaw: Int = CallStatus.Unknown.value
    override val callStatus: CallStatus
        get() = CallStatus.fromValue(callStatusRaw)

    override val dataSimConnectionStatus: ConnectionStatus
        get() = dataSimConnectionStatusRaw?.let {
            ConnectionStatus.fromJson(it)
        } ?: ConnectionStatus.Unknown

    override val weplanDate: WeplanDate
        get() = WeplanDate(timestamp, timezone)

    override val wifi: WifiData?
        get() = wifiRaw?.let { WifiData.fromJson(it) }

    override val mobilityStatus: MobilityStatus
        get() = MobilityStatus.get(mobilityStatusRaw)

    override val connection: ConnectionType
        get() = ConnectionType.fromValue(connectionRaw)

    override val serviceState: ServiceState
        get() = ServiceState.parse(serviceStateRaw)!!   //is mandatory

    override val location: Location2
        get() = Location2.parse(locationRaw)!!  //is mandatory

    override val currentCell: CellReference<CellKey, CellValue>?
        get() = CellReference.parse(currentCellRaw)

    override val latestCarrierCell: CellReference<CellKey, CellValue>?
        get() = CellReference.parse(latestCarrierCellRaw)

    override val secondaryCells: List<CellSnapshot>
        get() = secondaryCellsRaw?.let {
            CellSnapshot.parseList(it)
        } ?: listOf()

    override val isRealTimeCell: Boolean
        get() = isRealTimeCellRaw

    override val sdkVersion: Int
        get() = sdkVersionRaw

    override val sdkVersionName: String
        get() = sdkVersionNameRaw

    override val geohash: String
        get() = geohashRaw

    // Overwrites the data columns and returns this instance. Example: with currentCell null and a
    // latest carrier cell whose cellId is 310, cell_id becomes 310; with both null it becomes
    // 2147483647.
    override fun invoke(locationCell: LocationCell): LocationCellEntity {
        idRelationLinePlanRaw = locationCell.idRelationLinePlan
        // Cell id of the current cell, or of the latest carrier cell when there is no current one
        cellId = (locationCell.currentCell ?: locationCell.latestCarrierCell)?.cellId
            ?: Int.MAX_VALUE.toLong()
        geohashRaw = locationCell.geohash
        timestamp = locationCell.weplanDate.millis
        timezone = locationCell.weplanDate.toLocalDate().timezone
        dataSimConnectionStatusRaw = locationCell.dataSimConnectionStatus.toJsonString()
        // Location, service state, screen, mobility, call status and connection are non-null on
        // LocationCell, so their columns are written on every call.
        locationRaw = locationCell.location.toJsonString()
        isRealTimeCellRaw = locationCell.isRealTimeCell
        currentCellRaw = locationCell.currentCell?.toJsonString()
        latestCarrierCellRaw = locationCell.latestCarrierCell?.toJsonString()
        screenStateRaw = locationCell.screenState.value
        mobilityStatusRaw = locationCell.mobilityStatus.getActivityType()
        callStatusRaw = locationCell.callStatus.value
        serviceStateRaw = locationCell.serviceState.toJsonString()
        // Secondary cells always go through serializeList, even when the list is empty.
        secondaryCellsRaw = CellSnapshot.serializeList(locationCell.secondaryCells)
        connectionRaw = locationCell.connection.value
        wifiRaw = locationCell.wifi?.toJsonString()

        return this
    }
}
