/*
 * Maps one row of the ORMLite table pos to an IndoorRecord and back. Filling goes one way through
 * invoke, which copies an IndoorDataSnapshot plus a line-plan id into private raw columns: enums
 * become their integer values and nested objects become JSON or serialized list text. Reading goes
 * the other way through the overriding getters, which rebuild a fresh object from the raw column
 * on every access instead of caching it. The raw fields are the only state shared by both
 * directions, so a getter reflects whatever invoke or ORMLite last wrote.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.BatteryInfo
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.CellIdentity
import com.zalrobex.weplansdk.CellSnapshot
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.IndoorDataSnapshot
import com.zalrobex.weplansdk.IndoorRecord
import com.zalrobex.weplansdk.Location2
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.NetworkType
import com.zalrobex.weplansdk.RingerMode
import com.zalrobex.weplansdk.ScreenUsageInfo
import com.zalrobex.weplansdk.SensorStatus
import com.zalrobex.weplansdk.WifiData
import com.zalrobex.weplansdk.WifiScanData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.Collections

/**
 * Open, so it can be subclassed; the class is itself a function of (line-plan id, snapshot), so an
 * instance can be passed wherever such a mapper is expected.
 */
@DatabaseTable(tableName = "pos")
internal open class IndoorEntity : IndoorRecord,
    (Int, IndoorDataSnapshot) -> IndoorEntity {

    /**
     * ORMLite generates _id on insert while the field is still 0; allowGeneratedIdInsert lets a
     * row keep a non-zero id that was already set.
     */
    @DatabaseField(
        generatedId = true,
        allowGeneratedIdInsert = true,
        columnName = "_id"
    )
    private var idRaw: Int = 0

    /**
     * invoke never touches idRaw, so filling an already stored entity again keeps its _id.
     */
    val id: Int
        get() = idRaw

    @DatabaseField(
        columnName = "id_rlp"
    )
    private var idRelationLinePlanRaw: Int = 0

    @DatabaseField(
        columnName = "timestamp"
    )
    /**
     * Epoch milliseconds; together with timezone it is the only input weplanDate uses to rebuild
     * the date.
     */
    private var timestamp: Long = 0

    @DatabaseField(
        columnName = "timezone"
    )
    private var timezone: String? = null

    @DatabaseField(
        columnName = "date"
    )
    private var date: String? = null

    @DatabaseField(
        columnName = "connection"
    )
    /**
     * Holds the UNKNOWN code until invoke stores the snapshot's own value; network, mobility and
     * ringer mode start the same way.
     */
    private var connectionRaw: Int = ConnectionType.UNKNOWN.value

    @DatabaseField(
        columnName = "network"
    )
    private var networkRaw: Int = NetworkType.NETWORK_TYPE_UNKNOWN.value

    @DatabaseField(
        columnName = "cell_data"
    )
    /**
     * JSON of the snapshot's cell data; stays null when the snapshot has none, and wifi_data and
     * location follow the same rule.
     */
    private var cellDataRaw: String? = null

    @DatabaseField(
        columnName = "wifi_data"
    )
    private var wifiDataRaw: String? = null

    @DatabaseField(
        columnName = "mobility"
    )
    private var mobilityRaw: Int = MobilityStatus.UNKNOWN.getActivityType()

    @DatabaseField(
        columnName = "location"
    )
    private var locationRaw: String? = null

    @DatabaseField(
        columnName = "battery"
    )
    /**
     * Always written by invoke, because the snapshot's battery is non-null and is serialized
     * without a null check.
     */
    private var batteryRaw: String? = null

    @DatabaseField(
        columnName = "ringer_mode"
    )
    private var ringerModeRaw: Int = RingerMode.Unknown.value

    @DatabaseField(
        columnName = "scan_wifi"
    )
    private var scanWifiListRaw: String? = null

    @DatabaseField(
        columnName = "sensor_status_list"
    )
    private var sensorStatusListRaw: String? = null

    @DatabaseField(
        columnName = "screen"
    )
    private var screenUsageInfoRaw: String? = null

    @DatabaseField(
        columnName = "data_sim_connection_status"
    )
    private var dataSimConnectionStatusRaw: String? = null

    @DatabaseField(columnName = "secondary_cells")
    private var secondaryCellsRaw: String? = null

    @DatabaseField(
        columnName = "sdk_version"
    )
    /**
     * invoke never assigns the two sdk columns, so a newly filled entity stores these initial
     * values and a loaded one reports what the column holds.
     */
    private var sdkVersionRaw: Int = 208

    @DatabaseField(
        columnName = "sdk_version_name"
    )
    private var sdkVersionNameRaw: String = "1.21.2-pro"

    override val dataSimConnectionStatus: ConnectionStatus
        get() = dataSimConnectionStatusRaw?.let {
            ConnectionStatus.fromJson(it)
        } ?: ConnectionStatus.Unknown

    override val sensorStatusList: List<SensorStatus>
        get() = SensorStatus.parseList(sensorStatusListRaw)

    override val weplanDate: WeplanDate
        get() = WeplanDate(timestamp, timezone)

    /**
     * When parse yields null the getter falls back to ScreenUsageInfo.Unknown instead of exposing
     * null; battery does the same with BatteryInfo.Unknown.
     */
    override val screenUsageInfo: ScreenUsageInfo
        get() = ScreenUsageInfo.parse(screenUsageInfoRaw) ?: ScreenUsageInfo.Unknown

    override val idRelationLinePlan: Int
        get() = idRelationLinePlanRaw

    override val connection: ConnectionType
        get() = ConnectionType.fromValue(connectionRaw)

    override val battery: BatteryInfo
        get() = BatteryInfo.parse(batteryRaw) ?: BatteryInfo.Unknown

    override val network: NetworkType
        get() = NetworkType.fromValue(networkRaw)

    /**
     * Cell data, Wi-Fi data and location hand the raw column, null included, straight to their
     * parser and keep its nullable result.
     */
    override val cellData: CellData2?
        get() = CellData2.from(cellDataRaw)

    override val wifiData: WifiData?
        get() = WifiData.fromJson(wifiDataRaw)

    override val scanWifiList: List<WifiScanData>
        get() = scanWifiListRaw?.let {
            WifiScanData.parseList(it)
        } ?: Collections.emptyList()

    override val mobility: MobilityStatus
        get() = MobilityStatus.get(mobilityRaw)

    override val location: Location2?
        get() = Location2.parse(locationRaw)

    override val ringerMode: RingerMode
        get() = RingerMode.fromValue(ringerModeRaw)

    override val secondaryCells: List<CellSnapshot>
        get() = secondaryCellsRaw?.let {
            CellSnapshot.parseList(it)
        } ?: listOf()

    override val sdkVersion: Int
        get() = sdkVersionRaw

    override val sdkVersionName: String
        get() = sdkVersionNameRaw

    /**
     * Overwrites every data column from the snapshot and returns this same instance, not a copy,
     * so calling it twice on one entity keeps only the second snapshot. Example: entity(7,
     * snapshot) sets id_rlp to 7 and leaves _id and both sdk columns as they were.
     */
    override fun invoke(idRelationLinePlan: Int, indoorDataSnapshot: IndoorDataSnapshot): IndoorEntity {
        idRelationLinePlanRaw = idRelationLinePlan
        timestamp = indoorDataSnapshot.weplanDate.millis
        // Stored next to the millis so weplanDate can rebuild the date with the same timezone.
        timezone = indoorDataSnapshot.weplanDate.toLocalDate().timezone
        date = WeplanDateUtils.formatDateTime(indoorDataSnapshot.weplanDate)
        connectionRaw = indoorDataSnapshot.connection.value
        networkRaw = indoorDataSnapshot.network.value
        cellDataRaw = indoorDataSnapshot.cellData?.toJsonString()
        wifiDataRaw = indoorDataSnapshot.wifiData?.toJsonString()
        mobilityRaw = indoorDataSnapshot.mobility.getActivityType()
        locationRaw = indoorDataSnapshot.location?.toJsonString()
        batteryRaw = indoorDataSnapshot.battery.toJsonString()
        ringerModeRaw = indoorDataSnapshot.ringerMode.value
        // The list columns go through serializeList on every call with no null check, unlike the
        // nullable JSON columns above.
        scanWifiListRaw = WifiScanData.serializeList(indoorDataSnapshot.scanWifiList)
        sensorStatusListRaw = SensorStatus.serializeList(indoorDataSnapshot.sensorStatusList)
        screenUsageInfoRaw = indoorDataSnapshot.screenUsageInfo.toJsonString()
        dataSimConnectionStatusRaw = indoorDataSnapshot.dataSimConnectionStatus.toJsonString()
        secondaryCellsRaw = CellSnapshot.serializeList(indoorDataSnapshot.secondaryCells)

        return this
    }

}
