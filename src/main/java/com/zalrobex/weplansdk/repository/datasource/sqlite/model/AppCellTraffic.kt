/*
 * Maps one row of the app_cell_traffic table to an object that serves both as a read-only traffic
 * record and as something that can be filled in place. One invoke builds the row from a cell
 * snapshot, an app usage event, a time, byte counts and a granularity. The other invoke copies
 * every field from any existing traffic record. Enums, dates, cell identity and connection status
 * are stored as ints, millis plus time zone, and strings, and are decoded again on each property
 * read. accumulate adds more bytes and duration to a row, so one row can sum several intervals
 * before it is saved again.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AppCellTrafficInfo
import com.zalrobex.weplansdk.AppUsageEvent
import com.zalrobex.weplansdk.CellIdentity
import com.zalrobex.weplansdk.CellDataConverter
import com.zalrobex.weplansdk.CellSnapshot
import com.zalrobex.weplansdk.CellType
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.IpRangeInfo
import com.zalrobex.weplansdk.NetworkType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * ORMLite maps these fields by the table and column names in the annotations, so changing a
 * columnName points the field at a different column, while renaming the Kotlin property does not.
 */
@DatabaseTable(tableName = "app_cell_traffic")
internal class AppCellTraffic: AppCellTrafficInfo, (AppCellTrafficInfo) -> AppCellTraffic,
    (Int,
    CellSnapshot,
    WeplanDate,
    AppUsageEvent,
    Long,
    Long,
    Int) -> AppCellTraffic {

    /**
     * Decoded from _cellType once, on first read, and then kept for the object's lifetime; both
     * invoke methods set _cellType before they first read it, so a fresh object picks up the type
     * just stored.
     */
    private val cellTypeEnum: CellType by lazy { CellType.fromValue(_cellType) }

    /**
     * Because of generatedId, ORMLite fills this in on insert when it is 0, and
     * allowGeneratedIdInsert lets a row with a non-zero id be inserted with that id.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private var _id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    private var _relationLinePlanId: Int = 0

    @DatabaseField(columnName = "app_uid")
    private var _appUid: Int = 0

    @DatabaseField(columnName = "app_package")
    private var _appPackage: String?= null

    @DatabaseField(columnName = "app_name")
    private var _appName: String?= null

    @DatabaseField(columnName = "cell_id")
    private var _cellId: Long = 0

    @DatabaseField(columnName = "cell_type")
    private var _cellType: Int = 0

    @DatabaseField(columnName = "cell_identity")
    private var _cellIdentity: String?= null

    @DatabaseField(columnName = "id_ip_range")
    private var _idIpRange: Int = 0

    @DatabaseField(columnName = "provider_ip_range")
    private var _providerIpRange: String? = null

    @DatabaseField(columnName = "provider_range_start")
    private var _providerRangeStart: String? = null

    @DatabaseField(columnName = "provider_range_end")
    private var _providerRangeEnd: String? = null

    @DatabaseField(columnName = "bytes_in")
    private var _bytesIn: Long = 0

    @DatabaseField(columnName = "bytes_out")
    private var _bytesOut: Long = 0

    @DatabaseField(columnName = "network_type")
    private var _networkType: Int = 0

    @DatabaseField(columnName = "coverage_type")
    private var _coverageType: Int = 0

    @DatabaseField(columnName = "connection_type")
    private var _connectionType: Int = 0

    @DatabaseField(columnName = "duration")
    private var _duration: Long = 0

    @DatabaseField(columnName = "granularity")
    private var _granularity: Int = 0

    @DatabaseField(columnName = "timestamp")
    private var _timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    private var _timeZone: String? = null

    @DatabaseField(columnName = "data_sim_connection_status")
    private var _dataSimConnectionStatus: String?= null

    /**
     * Neither invoke nor accumulate writes the two version fields, so new rows keep these defaults
     * and loaded rows keep their stored values.
     */
    @DatabaseField(columnName = "sdk_version")
    private var _sdkVersion: Int = 208

    @DatabaseField(columnName = "sdk_version_name")
    private var _sdkVersionName: String? = "1.21.2-pro"

    /**
     * Returns 0 until ORMLite has assigned an id on insert or loaded one from the table.
     */
    fun getId(): Int { return _id }

    /**
     * Fills this object in place and returns it, so a caller can create and populate it in one
     * expression; the app fields come from the usage event and the cell and network fields from
     * the snapshot.
     */
    override fun invoke(relationLinePlanId: Int,
                        cellSnapshot: CellSnapshot,
                        datetime: WeplanDate,
                        appUsage: AppUsageEvent,
                        bytesIn: Long,
                        bytesOut: Long,
                        granularity: Int): AppCellTraffic {

        this._relationLinePlanId = relationLinePlanId

        this._appUid = appUsage.appUid()
        this._appPackage = appUsage.appPackage()
        this._appName = appUsage.appName()

        this._cellId = cellSnapshot.cellData.cellId
        this._cellType = cellSnapshot.cellData.type.value
        // Must come after the _cellType assignment: cellTypeEnum is read here, and on a fresh
        // object this first read fixes the type used to encode the identity.
        this._cellIdentity = CellDataConverter.toRawCellIdentity(cellTypeEnum, cellSnapshot.cellData.cellIdentity)

        // With no current Wi-Fi entry, the range id becomes 0 and the three provider strings
        // become empty, which are the same values the getters below return for null columns.
        this._idIpRange = cellSnapshot.currentWifi?.ipRangeId ?: 0
        this._providerIpRange = cellSnapshot.currentWifi?.providerIpRange ?: ""
        this._providerRangeStart = cellSnapshot.currentWifi?.providerRangeStart ?: ""
        this._providerRangeEnd = cellSnapshot.currentWifi?.providerRangeEnd ?: ""

        this._bytesIn = bytesIn
        this._bytesOut = bytesOut
        this._networkType = cellSnapshot.networkType.value
        // Coverage is derived from the network type rather than read from the snapshot, and no
        // property reads it back; it is only written to its column.
        this._coverageType = cellSnapshot.networkType.getCoverage().value
        this._connectionType = cellSnapshot.connectionType.value
        this._duration = cellSnapshot.durationInMillis
        this._granularity = granularity

        // The instant and its time zone go in separate columns, and dateTime rebuilds a date from
        // the pair on each read.
        this._timestamp = datetime.millis
        this._timeZone = datetime.timezone

        this._dataSimConnectionStatus = cellSnapshot.dataSimConnectionStatus.toJsonString()

        return this
    }

    override val relationLinePlanId: Int
        get() = _relationLinePlanId

    override val appUid: Int
        get() = _appUid

    override val appPackage: String?
        get() = _appPackage

    override val appName: String?
        get() = _appName

    override val cellId: Long
        get() = _cellId

    override val cellInfo: CellType
        get() = cellTypeEnum

    /**
     * Rebuilt from the raw string column on every read, using the cached cell type.
     */
    override val cellIdentity: CellIdentity
        get() = CellDataConverter.toCellIdentity(cellInfo, _cellIdentity)

    override val idIpRange: Int
        get() = _idIpRange

    /**
     * A null column, as on a row whose fields were never set, reads as an empty string.
     */
    override val providerIpRange: String
        get() = _providerIpRange ?: ""

    override val providerRangeStart: String
        get() = _providerRangeStart ?: ""

    override val providerRangeEnd: String
        get() = _providerRangeEnd ?: ""

    override val network: NetworkType
        get() = NetworkType.fromValue(_networkType)

    override val connectionType: ConnectionType
        get() = ConnectionType.fromValue(_connectionType)

    override val duration: Long
        get() = _duration

    override val granularity: Int
        get() = _granularity

    override val dateTime: WeplanDate
        get() = WeplanDate(_timestamp, _timeZone)

    override val sdkVersion: Int
        get() = _sdkVersion

    override val sdkVersionName: String?
        get() = _sdkVersionName

    override val bytesIn: Long
        get() = _bytesIn


    override val bytesOut: Long
        get() = _bytesOut

    /**
     * A null column falls back to Unknown instead of failing.
     */
    override val dataSimConnectionStatus: ConnectionStatus
        get() = _dataSimConnectionStatus?.let { ConnectionStatus.fromJson(it) }
                ?: ConnectionStatus.Unknown



    /**
     * Copies the stored fields from another traffic record into this one and returns this; _id and
     * the version fields are left untouched, so copying into a loaded row keeps its id.
     */
    override fun invoke(appCellTraffic: AppCellTrafficInfo): AppCellTraffic {

        _relationLinePlanId = appCellTraffic.relationLinePlanId

        _appUid = appCellTraffic.appUid
        _appPackage = appCellTraffic.appPackage
        _appName = appCellTraffic.appName

        _cellId = appCellTraffic.cellId
        _cellType = appCellTraffic.cellInfo.value
        // As in the other invoke, _cellType is set just above, so on a fresh object the cellInfo
        // read here sees the copied type.
        _cellIdentity = CellDataConverter.toRawCellIdentity(cellInfo, appCellTraffic.cellIdentity)

        _idIpRange = appCellTraffic.idIpRange

        _bytesIn = appCellTraffic.bytesIn
        _bytesOut = appCellTraffic.bytesOut
        _networkType = appCellTraffic.network.value
        _coverageType = appCellTraffic.network.getCoverage().value
        _connectionType = appCellTraffic.connectionType.value
        _duration = appCellTraffic.duration
        _granularity = appCellTraffic.granularity

        _timestamp = appCellTraffic.dateTime.millis
        _timeZone = appCellTraffic.dateTime.timezone

        _dataSimConnectionStatus = appCellTraffic.dataSimConnectionStatus.toJsonString()

        _providerIpRange = appCellTraffic.providerIpRange
        _providerRangeStart = appCellTraffic.providerRangeStart
        _providerRangeEnd = appCellTraffic.providerRangeEnd

        return this
    }

    /**
     * Adds one more interval onto this row. For example, a row with 1000 bytes in and 60000 ms,
     * after accumulate(500, 0, 30000, null), holds 1500 bytes in and 90000 ms. Only the in-memory
     * object changes; nothing here saves it.
     */
    fun accumulate(bytesIn: Long,
                   bytesOut: Long,
                   durationMillis: Long,
                   ipRangeInfo: IpRangeInfo?) {

        _bytesIn += bytesIn
        _bytesOut += bytesOut
        _duration += durationMillis

        // The IP range is replaced only by a range with a positive id; a null info or an id of 0
        // or less keeps the range already stored, so a later interval without a range cannot erase
        // an earlier one.
        if (ipRangeInfo != null && ipRangeInfo.ipRangeId > 0) {
            this._idIpRange = ipRangeInfo.ipRangeId
            this._providerIpRange = ipRangeInfo.providerIpRange
            this._providerRangeStart = ipRangeInfo.providerRangeStart
            this._providerRangeEnd = ipRangeInfo.providerRangeEnd
        }
    }
}
