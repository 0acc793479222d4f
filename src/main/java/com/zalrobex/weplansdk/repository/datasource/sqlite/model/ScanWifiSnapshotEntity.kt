/*
 * Stores one wifi scan snapshot as a row of the "scan_wifi" table, copied from a DeviceSnapshot
 * when an empty instance is invoked with a line-plan id. The scan list, the connected wifi, the
 * location and the data-SIM status are kept as serialized text and parsed back on every getter
 * call, while the time is stored as millis plus a timezone. getTotalWifiCount reconciles the
 * stored count with the parsed scan list.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.DeviceSnapshot
import com.zalrobex.weplansdk.Location2
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.ScanWifiReadable
import com.zalrobex.weplansdk.WifiData
import com.zalrobex.weplansdk.WifiScanData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import kotlin.math.max

@DatabaseTable(tableName = "scan_wifi")
class ScanWifiSnapshotEntity : ScanWifiReadable, (Int, DeviceSnapshot) -> ScanWifiSnapshotEntity {

    // Fills this entity from the given snapshot and returns it
    override fun invoke(idRelationLinePlan: Int, pingInfo: DeviceSnapshot): ScanWifiSnapshotEntity {
        this.idRelationLinePlan = idRelationLinePlan
        this.date = pingInfo.getDate().toLocalDate().toString()
        this.timestamp = pingInfo.getDate().millis
        this.timezone = pingInfo.getDate().toLocalDate().timezone
        this.wifiDataRaw = pingInfo.getWifiData()?.toJsonString()
        // getScanWifiList needs this column to be non-null, so it must be set before the list is
        // read.
        this.scanWifiListRaw = WifiScanData.serializeList(pingInfo.getScanWifiList())
        this.locationRaw = pingInfo.getLocation()?.toJsonString()
        this.mobilityStatus = pingInfo.getMobilityStatus().value
        this.totalWifiCount = pingInfo.getTotalWifiCount()
        this.dataSimConnectionStatus = pingInfo.getDataSimConnectionStatus().toJsonString()
        return this
    }

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    override var id: Int = 0
        private set

    @DatabaseField(columnName = "id_rlp")
    override var idRelationLinePlan: Int = 0
        private set

    @DatabaseField(columnName = "date")
    private var date: String? = null

    @DatabaseField(columnName = "wifi_data")
    private var wifiDataRaw: String? = null

    @DatabaseField(columnName = "scan_wifi_data")
    private var scanWifiListRaw: String? = null

    @DatabaseField(columnName = "location")
    private var locationRaw: String? = null

    @DatabaseField(columnName = "mobility")
    private var mobilityStatus: String? = null

    @DatabaseField(columnName = "total_wifi")
    private var totalWifiCount: Int = 0

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0L

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    @DatabaseField(columnName = "sdk_version")
    override var sdkVersion: Int = 208
        private set

    @DatabaseField(columnName = "sdk_version_name")
    override var sdkVersionName: String = "1.21.2-pro"
        private set

    /**
     * Throws NullPointerException when the scan list column is null, and parses the text again on
     * every call, so a caller that needs the list several times can keep the result.
     */
    override fun getScanWifiList(): List<WifiScanData> =
        WifiScanData.parseList(scanWifiListRaw ?: throw NullPointerException())
    /**
     * Returns the larger of the two counts: a stored count of 5 with 8 parsed entries gives 8, and
     * a stored 12 with 8 entries gives 12. It throws the same NullPointerException as
     * getScanWifiList when the list column is null.
     */
    override fun getTotalWifiCount(): Int = max(totalWifiCount, getScanWifiList().size)
    override fun getDate(): WeplanDate = WeplanDate(timestamp, timezone)
    override fun getDataSimConnectionStatus(): ConnectionStatus {
        return dataSimConnectionStatus?.let { ConnectionStatus.fromJson(it) }
            ?: ConnectionStatus.None
    }
    /**
     * A null mobility column gives UNKNOWN instead of failing.
     */
    override fun getMobilityStatus(): MobilityStatus = mobilityStatus
        ?.let { MobilityStatus.get(it) } ?: MobilityStatus.UNKNOWN
    /**
     * Null columns give null without calling the parsers.
     */
    override fun getWifiData(): WifiData? = wifiDataRaw?.let { WifiData.fromJson(it) }
    override fun getLocation(): Location2? = locationRaw?.let { Location2.parse(it) }
}
