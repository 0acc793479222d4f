/*
 * Maps one row of the app_throughput table to a read-only throughput record; each row holds one
 * app session's traffic, network, connection, mobility and timing for a line plan. updateFromApp
 * fills the columns from a session object and returns this, and the two-argument invoke is an
 * untyped entry point that casts its arguments and forwards to it. Nested values such as cell
 * data, session stats, Wi-Fi data and connection status are kept as JSON strings and parsed on
 * each property read, while enums are kept as their int or string values.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AppSessionData
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.NetworkType
import com.zalrobex.weplansdk.SessionStats
import com.zalrobex.weplansdk.ThroughputInfo
import com.zalrobex.weplansdk.WifiData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "app_throughput")
internal class AppThroughput: ThroughputInfo, (Any?, Any?) -> Any {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private var _id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    private var _idRelationLinePlan: Int = 0

    @DatabaseField(columnName = "network")
    private var _network: Int = 0

    @DatabaseField(columnName = "connection")
    private var _connection: Int = 0

    /**
     * Holds session stats as a JSON string, or null when the session had none; sessionStats parses
     * it on read.
     */
    @DatabaseField(columnName = "sesion_stats")
    private var _sessionStats: String? = null

    @DatabaseField(columnName = "mobility")
    private var _mobility: String? = null

    @DatabaseField(columnName = "cell_data")
    private var _cellData: String? = null

    @DatabaseField(columnName = "timestamp")
    private var _timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    private var _timezone: String? = null

    @DatabaseField(columnName = "duration")
    private var _durationMills: Long = 0

    /**
     * These two default to an empty string rather than null until updateFromApp sets them.
     */
    @DatabaseField(columnName = "app_package")
    private var _appPackage: String? = ""

    @DatabaseField(columnName = "app_name")
    private var _appName: String? = ""

    @DatabaseField(columnName = "bytes_in")
    private var _bytesIn: Long = 0

    @DatabaseField(columnName = "bytes_out")
    private var _bytesOut: Long = 0

    @DatabaseField(columnName = "id_ip_range")
    private var _idIpRange: Int = 0

    @DatabaseField(columnName = "provider_ip_range")
    private var _providerIpRange: String? = null

    @DatabaseField(columnName = "has_usage_stats")
    private var _hasUsageStatsPermission: Boolean = false

    @DatabaseField(columnName = "data_sim_connection_status")
    private var _dataSimConnectionStatus: String?= null

    /**
     * Neither method here writes the two version fields, so new rows keep these defaults and
     * loaded rows keep their stored values.
     */
    @DatabaseField(columnName = "sdk_version")
    private var _sdkVersion: Int = 208

    @DatabaseField(columnName = "sdk_version_name")
    private var _sdkVersionName: String? = "1.21.2-pro"

    @DatabaseField(columnName = "wifi_data")
    private var _wifiData: String? = null

    fun getId(): Int { return _id }

    /**
     * A wrong argument type, or a null for either argument, makes the cast throw before any field
     * is changed.
     */
    override fun invoke(idRelationLinePlan: Any?, app: Any?): Any {
        return updateFromApp(idRelationLinePlan as Int, app as AppSessionData)
    }

    /**
     * Overwrites every column except _id and the version fields, then returns this; cell data,
     * session stats and Wi-Fi data that are null on the session are stored as null rather than as
     * JSON.
     */
    fun updateFromApp(idRelationLinePlan: Int, app: AppSessionData): AppThroughput {
        this._idRelationLinePlan  = idRelationLinePlan
        this._cellData = app.cellData?.toJsonString()
        this._network = app.network.value
        this._connection = app.connection.value
        this._timestamp = app.date.millis
        this._timezone = app.date.timezone
        this._durationMills = app.durationMills
        this._appName = app.appName
        this._appPackage = app.appPackage
        this._bytesIn = app.bytesIn
        this._bytesOut = app.bytesOut
        this._idIpRange = app.idIpRange
        this._providerIpRange = app.providerIpRange
        this._hasUsageStatsPermission = app.hasUsageStatsPermission
        this._sessionStats = app.sessionStats?.toJsonString()
        // Stored by its value; the mobility getter maps it back through MobilityStatus.get and
        // gives UNKNOWN when the column is null.
        this._mobility = app.mobility.value
        this._wifiData = app.wifiData?.toJsonString()
        this._dataSimConnectionStatus = app.dataSimConnectionStatus.toJsonString()

        return this
    }

    /**
     * Parsed from the JSON column by CellData2.from on each read.
     */
    override val cellData: CellData2?
        get() = CellData2.from(this._cellData)

    override val connection: ConnectionType
        get() = ConnectionType.fromValue(this._connection)

    override val idRelationLinePlan: Int
        get() = this._idRelationLinePlan

    override val network: NetworkType
        get() = NetworkType.fromValue(this._network)

    override val sessionStats: SessionStats?
        get() = SessionStats.from(this._sessionStats)

    override val mobility: MobilityStatus
        get() = this._mobility?.run { MobilityStatus.get(this) } ?: MobilityStatus.UNKNOWN

    override val date: WeplanDate
        get() = WeplanDate(this._timestamp, this._timezone)

    override val durationMills: Long
        get() = _durationMills

    override val appName: String?
        get() = _appName

    override val appPackage: String?
        get() = _appPackage

    override val bytesIn: Long
        get() = _bytesIn

    override val bytesOut: Long
        get() = _bytesOut

    override val idIpRange: Int
        get() = _idIpRange

    override val providerIpRange: String
        get() = this._providerIpRange ?: ""

    override val hasUsageStatsPermission: Boolean
        get() = _hasUsageStatsPermission

    /**
     * Null when no Wi-Fi data was stored; otherwise parsed from JSON on each read.
     */
    override val wifiData: WifiData?
        get() = _wifiData?.let { WifiData.fromJson(it) }

    /**
     * A null column, as on a row never filled by updateFromApp, falls back to Unknown.
     */
    override val dataSimConnectionStatus: ConnectionStatus
        get() = _dataSimConnectionStatus?.let { ConnectionStatus.fromJson(it) }
                ?: ConnectionStatus.Unknown

    override val sdkVersion: Int
        get() = this._sdkVersion

    override val sdkVersionName: String?
        get() = this._sdkVersionName
}
