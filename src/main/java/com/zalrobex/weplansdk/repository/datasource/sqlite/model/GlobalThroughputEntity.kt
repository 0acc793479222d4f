/*
 * Maps one AppThroughput measurement onto a row of the global_throughput table and reads it back
 * as a GlobalThroughput. invoke copies the measurement into the columns, turning nested objects
 * into JSON strings and enums into ints, and returns the same object. The getters decode a column
 * on every call. Absent values are replaced on read: settings fall back to AppSettings.Fallback, a
 * null SIM status gives Unknown and a null mobility gives UNKNOWN. invoke leaves the id and SDK
 * version fields untouched.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.AppSettings
import com.zalrobex.weplansdk.AppThroughput
import com.zalrobex.weplansdk.AppThroughput.ThroughputType
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.GlobalThroughput
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.NetworkType
import com.zalrobex.weplansdk.SessionStats
import com.zalrobex.weplansdk.WifiData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Calling an instance with a line plan id and an AppThroughput fills it and returns it, so the
 * object acts as its own factory.
 */
@DatabaseTable(tableName = "global_throughput")
class GlobalThroughputEntity: GlobalThroughput, ((Int, AppThroughput) -> GlobalThroughputEntity) {

    @DatabaseField(columnName = "_id", allowGeneratedIdInsert = true, generatedId = true)
    var id: Int = 0

    @DatabaseField(columnName = "sdk_version")
    override var sdkVersion: Int = 208

    @DatabaseField(columnName = "sdk_version_name")
    override var sdkVersionName: String = "1.21.2-pro"

    /**
     * This default remains only when invoke has not run, because invoke always copies the
     * measurement's package.
     */
    @DatabaseField(columnName = "foreground_package_name")
    override var foregroundAppPackage: String = "com.unknown"

    @DatabaseField(columnName = "settings")
    private var settingsValue: String? = null

    /**
     * When fromString returns null, the fallback is used instead, so this getter never returns
     * null.
     */
    override fun getSettings(): AppSettings {
        return AppSettings.fromString(settingsValue) ?: AppSettings.Fallback
    }

    @DatabaseField(columnName = "sesion_stats")
    private var sessionStatsValue: String? = null

    override fun getSessionStats(): SessionStats? {
        return SessionStats.from(sessionStatsValue)
    }

    @DatabaseField(columnName = "cell_data")
    private var cellDataValue: String? = null

    /**
     * Unlike the wifi and SIM status getters, this one passes a null column on to CellData2.from.
     * Rows written without cell data store null here.
     */
    override fun getCellData(): CellData2? {
        return CellData2.from(cellDataValue)
    }

    @DatabaseField(columnName = "network")
    private var networkValue = 0

    override fun getNetwork(): NetworkType {
        return NetworkType.fromValue(networkValue)
    }

    @DatabaseField(columnName = "connection")
    private var connectionValue = 0

    override fun getConnection(): ConnectionType {
        return ConnectionType.fromValue(connectionValue)
    }

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    override fun getDataSimStatus(): ConnectionStatus {
        return dataSimConnectionStatus?.let {
            ConnectionStatus.fromJson(it)
        } ?: ConnectionStatus.Unknown
    }

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "date")
    private var dateValue: String? = null

    /**
     * The date is rebuilt from the timestamp and timezone columns.
     */
    override fun getDate(): WeplanDate {
        return WeplanDate(timestamp, timezone)
    }

    @DatabaseField(columnName = "duration")
    override var duration: Long = 0

    @DatabaseField(columnName = "bytes")
    override var bytes: Long = 0

    @DatabaseField(columnName = "type")
    private var typeValue: Int = 0

    override fun getType(): ThroughputType {
        return ThroughputType.fromValue(typeValue)
    }

    @DatabaseField(columnName = "wifi_data")
    private var wifiDataValue: String? = null

    /**
     * A null column returns null without any decoding.
     */
    override fun getWifiData(): WifiData? {
        return wifiDataValue?.let { WifiData.fromJson(it)}
    }

    @DatabaseField(columnName = "id_rlp")
    override var idRelationLinePlan: Int = 0

    @DatabaseField(columnName = "mobility")
    private var mobilityValue: Int? = null

    /**
     * The stored int goes back through MobilityStatus.get, and a null column gives UNKNOWN.
     */
    override fun getMobility(): MobilityStatus {
        return mobilityValue?.let {
            MobilityStatus.get(it)
        } ?: MobilityStatus.UNKNOWN
    }
    override fun invoke(idRelationLinePlan: Int, app: AppThroughput): GlobalThroughputEntity {
        this.idRelationLinePlan = idRelationLinePlan
        this.cellDataValue = app.cellData?.toJsonString()
        this.networkValue = app.network.value
        this.connectionValue = app.connection.value

        // The date is converted to local time once, and all three date columns are taken from that
        // single value, so millis, zone and text describe the same moment.
        val weplanDate = app.date.toLocalDate()
        this.timestamp = weplanDate.millis
        this.timezone = weplanDate.timezone
        this.dateValue = WeplanDateUtils.formatDateTime(weplanDate)

        this.duration = app.duration
        this.bytes = app.bytes
        this.typeValue = app.type.value
        this.wifiDataValue = app.wifiData?.toJsonString()
        this.settingsValue = app.settings.toJsonString()
        this.sessionStatsValue = app.sessionStats?.toJsonString()
        // This stores the activity type as an int, which getMobility hands back to
        // MobilityStatus.get.
        this.mobilityValue = app.mobility.getActivityType()
        this.foregroundAppPackage = app.foregroundAppPackage
        // The status is written as JSON and decoded again by getDataSimStatus.
        this.dataSimConnectionStatus = app.dataSimStatus.toJsonString()
        return this
    }

}
