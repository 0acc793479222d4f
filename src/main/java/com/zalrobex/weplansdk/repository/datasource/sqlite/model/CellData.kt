/*
 * Keeps one row of cell and traffic measurements in the cell_data table and lets that row grow as
 * more snapshots arrive. invoke fills the columns from a first CellSnapshot and returns the same
 * object. accumulate then adds the traffic and duration of later snapshots and may replace the
 * cell and Wi-Fi fields. Enums and nested objects are stored as ints and JSON or raw strings. The
 * getters and the two lazy inner views decode them on each read, so a view already handed out
 * reflects later changes from accumulate.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CallStatus
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.CellDataConverter
import com.zalrobex.weplansdk.CellIdentity
import com.zalrobex.weplansdk.CellSnapshot
import com.zalrobex.weplansdk.CellType
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.DataRoaming
import com.zalrobex.weplansdk.DefaultValues
import com.zalrobex.weplansdk.IpRangeInfo
import com.zalrobex.weplansdk.Location2
import com.zalrobex.weplansdk.NetworkType
import com.zalrobex.weplansdk.SignalStrength
import com.zalrobex.weplansdk.SnapshotAccumulator
import com.zalrobex.weplansdk.SnapshotData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Because the class is also a function type, calling an instance with a line plan id, a snapshot,
 * a date and a granularity overwrites this object and hands it back.
 */
@DatabaseTable(tableName = "cell_data")
class CellData : SnapshotData, SnapshotAccumulator.Cell, ((Int, CellSnapshot, WeplanDate, Int) -> CellData) {

    /**
     * The database generates this key on insert. invoke and accumulate never write it, so
     * refilling a loaded row keeps its key.
     */
    @DatabaseField(columnName = "_id", allowGeneratedIdInsert = true, generatedId = true)
    var id: Int = 0

    @DatabaseField(columnName = "sdk_version")
    override var sdkVersion: Int = 208

    @DatabaseField(columnName = "sdk_version_name")
    override var sdkVersionName: String = "1.21.2-pro"

    /**
     * There is one zone per row, and getTimestamp and getFirstTimestamp both pair their millis
     * with it.
     */
    @DatabaseField(columnName = "timezone")
    private var timezone: String = ""

    @DatabaseField(columnName = "timestamp")
    private var timestampValue: Long = 0

    @DatabaseField(columnName = "type")
    private var cellType: Int = 0

    /**
     * This is decoded on every read, so it follows any change that accumulate makes to cellType.
     */
    private val cellTypeEnum
        get() = CellType.fromValue(cellType)

    @DatabaseField(columnName = "cell_id")
    private var idCell: Long = 0

    /**
     * CellDataConverter writes this raw text for the type in cellType, and getSignalStrength
     * decodes it with whatever type cellType holds at read time.
     */
    @DatabaseField(columnName = "signal_strength")
    private var cellSignalStrength: String? = null

    @DatabaseField(columnName = "network_type")
    private var networkTypeValue: Int = 0

    @DatabaseField(columnName = "coverage_type")
    private var coverageType: Int = 0

    @DatabaseField(columnName = "connection_type")
    private var connectionTypeValue: Int = 0

    @DatabaseField(columnName = "data_roaming")
    private var dataRoamingValue: Int = 0

    @DatabaseField(columnName = "bytes_in")
    override var bytesIn: Long = 0

    @DatabaseField(columnName = "bytes_out")
    override var bytesOut: Long = 0

    @DatabaseField(columnName = "identity")
    private var cellIdentity: String? = null

    @DatabaseField(columnName = "location")
    private var cellUserLocation: String? = null

    /**
     * The column is nullable with a default of 0. When a null is read from it, getFirstTimestamp
     * falls back to timestampValue.
     */
    @DatabaseField(columnName = "first_timestamp")
    private var firstCellTimestamp: Long? = 0L

    @DatabaseField(columnName = "duration")
    override var durationInMillis: Long = 0

    @DatabaseField(columnName = "reconnection")
    override var reconnectionCounter: Int = 0

    @DatabaseField(columnName = "granularity")
    override var granularity: Int = 0

    @DatabaseField(columnName = "call_status")
    private var callStatusValue: Int = CallStatus.Unknown.value

    @DatabaseField(columnName = "wifi_ssid")
    private var wifiSsid: String? = null

    @DatabaseField(columnName = "id_ip_range")
    private var idIpRange: Int = 0

    @DatabaseField(columnName = "provider_ip_range")
    private var providerIpRange: String? = null

    @DatabaseField(columnName = "provider_range_start")
    private var providerRangeStart: String? = null

    @DatabaseField(columnName = "provider_range_end")
    private var providerRangeEnd: String? = null

    @DatabaseField(columnName = "id_rlp")
    override var idRelationLinePlan: Int = 0

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatusValue: String? = null

    override fun getConnectionType(): ConnectionType =
        ConnectionType.fromValue(connectionTypeValue)

    /**
     * Only this method raises the counter, and invoke resets it to 0.
     */
    override fun incrementReconnection() {
        reconnectionCounter++
    }

    // Wifi Data

    private val wifiInfo by lazy {
        CurrentWifiInfo()
    }

    /**
     * This always returns the same non-null view, even when no Wi-Fi was recorded. In that case
     * its fields read as empty strings, id 0 and the default SSID.
     */
    override fun getCurrentWifi(): IpRangeInfo? {
        return wifiInfo
    }

    /**
     * Each property reads the outer fields live on every access and replaces null range text with
     * an empty string.
     */
    private inner class CurrentWifiInfo: IpRangeInfo {

        override val providerIpRange: String
            get() = this@CellData.providerIpRange ?: ""

        override val providerRangeStart: String
            get() = this@CellData.providerRangeStart ?: ""

        override val providerRangeEnd: String
            get() = this@CellData.providerRangeEnd ?: ""

        override val wifiSsid: String
            get() = this@CellData.wifiSsid ?: DefaultValues.Ssid.value

        override val ipRangeId: Int
            get() = idIpRange

    }

    override fun getCallStatus(): CallStatus = CallStatus.fromValue(callStatusValue)

    override fun getDataRoaming(): DataRoaming = DataRoaming.fromValue(dataRoamingValue)

    override fun getNetworkType(): NetworkType = NetworkType.fromValue(networkTypeValue)

    override fun getTimestamp(): WeplanDate {
        return WeplanDate(timestampValue, timezone)
    }

    /**
     * A null column gives Unknown without any parsing; otherwise the stored JSON is decoded.
     */
    override fun getDataSimConnectionStatus(): ConnectionStatus {
        return dataSimConnectionStatusValue?.let {
            ConnectionStatus.fromJson(it)
        } ?: ConnectionStatus.Unknown
    }

    /**
     * For example, a first timestamp of 1000 and a timestampValue of 5000 give 1000, while a null
     * column gives 5000. Both use the row's single timezone.
     */
    override fun getFirstTimestamp(): WeplanDate {
        return WeplanDate(firstCellTimestamp ?: timestampValue, timezone)
    }

    private val cellData by lazy {
        CurrentCellData()
    }

    /**
     * This presents the stored cell as a CellData2, and location, identity and signal are parsed
     * again on each call.
     */
    private inner class CurrentCellData: CellData2 {
        override fun getType(): CellType = cellTypeEnum

        override fun getCellId(): Long = idCell

        override fun getSignalStrength(): SignalStrength = this@CellData.getSignalStrength()

        override fun getCellIdentity(): CellIdentity = this@CellData.getCellIdentity()

        override fun getCellLocation(): Location2? = this@CellData.getCellLocation()

    }

    override fun getCellSnapshotData(): CellData2 {
        return cellData
    }

    private fun getCellLocation(): Location2? {
        return Location2.parse(cellUserLocation)
    }

    private fun getCellIdentity(): CellIdentity {
        return CellDataConverter.toCellIdentity(cellTypeEnum, cellIdentity)
    }

    private fun getSignalStrength(): SignalStrength {
        return CellDataConverter.toSignalStrength(cellTypeEnum, cellSignalStrength)
    }

    /**
     * This is true when the row has no location yet and the incoming cell has one, or when the
     * incoming location is valid and the stored one is invalid.
     */
    private fun shouldUpdateCell(cellSnapshot: CellData2): Boolean =
        hasLocationChange(cellSnapshot) ||
        isNewLocationAvailable(cellSnapshot)

    private fun hasLocationChange(cellSnapshot: CellData2): Boolean =
        cellUserLocation == null &&
        cellSnapshot.cellLocation != null

    /**
     * When getCellLocation returns null, this check is false, and only hasLocationChange can then
     * trigger an update.
     */
    private fun isNewLocationAvailable(cellSnapshot: CellData2): Boolean =
        cellSnapshot.cellLocation?.isValid == true &&
        getCellLocation()?.isValid == false

    override fun invoke(
        idRelationLinePlan: Int,
        cellSnapshot: CellSnapshot,
        weplanDate: WeplanDate,
        granularity: Int
    ): CellData {
        // Every measured column is overwritten, so a reused instance keeps only its id and the two
        // SDK version fields.
        this.idRelationLinePlan = idRelationLinePlan
        // Cell Data
        this.idCell = cellSnapshot.cellData.cellId
        // This must come before the next two lines, which encode identity and signal through
        // cellTypeEnum, and cellTypeEnum reads this field.
        this.cellType = cellSnapshot.cellData.type.value
        this.cellIdentity = CellDataConverter.toRawCellIdentity(cellTypeEnum, cellSnapshot.cellData.cellIdentity)
        this.cellSignalStrength = CellDataConverter.toRawSignalStrength(cellTypeEnum, cellSnapshot.cellData.signalStrength)
        // A snapshot without a location stores null here, so hasLocationChange will accept the
        // first later snapshot that has one.
        this.cellUserLocation = cellSnapshot.cellData.cellLocation?.toJsonString()
        this.networkTypeValue = cellSnapshot.networkType.value
        this.coverageType = cellSnapshot.networkType.getCoverage().value
        this.connectionTypeValue = cellSnapshot.connectionType.value

        //Traffic
        this.bytesIn = cellSnapshot.bytesIn
        this.bytesOut = cellSnapshot.bytesOut
        this.durationInMillis = cellSnapshot.durationInMillis

        //WifiData
        this.wifiSsid = cellSnapshot.currentWifi?.wifiSsid
        // Without Wi-Fi, the range id falls back to 0 and the range and SSID text fields to null.
        this.idIpRange = cellSnapshot.currentWifi?.ipRangeId ?: 0
        this.providerIpRange = cellSnapshot.currentWifi?.providerIpRange
        this.providerRangeStart = cellSnapshot.currentWifi?.providerRangeStart
        this.providerRangeEnd = cellSnapshot.currentWifi?.providerRangeEnd
        this.timestampValue = weplanDate.millis
        this.timezone = weplanDate.timezone
        this.granularity = granularity
        // The snapshot's own time becomes the first timestamp, while timestampValue takes the date
        // passed in, so the two can differ.
        this.firstCellTimestamp = cellSnapshot.timestamp.millis
        // The counter is reset so that a reused object starts again at 0 before
        // incrementReconnection counts up.
        this.reconnectionCounter = 0
        this.dataRoamingValue = cellSnapshot.dataRoaming.value
        this.dataSimConnectionStatusValue = cellSnapshot.dataSimConnectionStatus.toJsonString()
        this.callStatusValue = cellSnapshot.callStatus.value
        return this
    }

    /**
     * Traffic and duration always add up, e.g. 30000 ms stored plus 15000 ms incoming gives 45000
     * ms. Cell id, call status and roaming keep their values from invoke.
     */
    override fun accumulate(other: CellSnapshot) {
        // Duration, dataIn/dataOut
        this.durationInMillis += other.durationInMillis
        this.bytesIn += other.bytesIn
        this.bytesOut += other.bytesOut

        //Update Cell Data?
        val newCellData = other.cellData

        // The incoming cell's type is stored with its identity and signal, so they decode with it.
        if (shouldUpdateCell(newCellData)) {
            this.cellType = newCellData.type.value
            this.cellIdentity = CellDataConverter.toRawCellIdentity(newCellData.type, newCellData.cellIdentity)
            this.cellSignalStrength = CellDataConverter.toRawSignalStrength(newCellData.type, newCellData.signalStrength)
            this.networkTypeValue = other.networkType.value
            this.coverageType = other.networkType.getCoverage().value
            // Once the location is replaced, the next accumulate compares the incoming cell
            // against this new location.
            this.cellUserLocation = newCellData.cellLocation?.toJsonString()
            this.dataSimConnectionStatusValue = other.dataSimConnectionStatus.toJsonString()
        }

        //Update Wifi Data
        val newWifiData = other.currentWifi

        if (newWifiData != null) {
            // Range fields change only for a positive id. For example, a stored id of 7 survives
            // an incoming snapshot whose id is 0.
            if (newWifiData.ipRangeId > 0) {
                this.idIpRange = newWifiData.ipRangeId
                this.providerIpRange = newWifiData.providerIpRange
                this.providerRangeStart = newWifiData.providerRangeStart
                this.providerRangeEnd = newWifiData.providerRangeEnd
            }
        }


    }

}
