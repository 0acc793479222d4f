/*
 * Stores one ping measurement as a row of the "ping" table, turning a PingSnapshot into columns
 * and turning the columns back into typed values through the PingReadable getters. An empty
 * instance is created for the ORM and then invoked with a line-plan id and a snapshot, which
 * copies the snapshot into primitive or JSON-text columns. Cell data, ping info, wifi info and
 * data-SIM status are kept as JSON text and parsed again on every getter call, while network,
 * connection and coverage are stored as their int values. invoke never writes the screen state,
 * call state or mobility columns, so for rows filled only through invoke those getters return
 * their unknown defaults.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CallStatus
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.CoverageType
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.NetworkType
import com.zalrobex.weplansdk.PingInfo
import com.zalrobex.weplansdk.PingReadable
import com.zalrobex.weplansdk.PingSnapshot
import com.zalrobex.weplansdk.ScreenState
import com.zalrobex.weplansdk.WifiData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "ping")
class Ping : PingReadable, (Int, PingSnapshot) -> Ping {

    // Fills this entity from the given snapshot and returns it
    override fun invoke(idRelationLinePlan: Int, pingSnapshot: PingSnapshot): Ping {
        this.idRelationLinePlan = idRelationLinePlan
        this.cellData = pingSnapshot.getCellData().toJsonString()
        this.pingInfo = pingSnapshot.getPingInfo().toJsonString()
        // Wifi info is optional: a null value in the snapshot leaves the column null, and
        // getWifiInfo then passes that null to WifiData.fromJson.
        this.wifiInfo = pingSnapshot.getWifiInfo()?.toJsonString()
        this.network = pingSnapshot.getNetwork().value
        this.connection = pingSnapshot.getConnection().value
        this.coverage = pingSnapshot.getCoverage().value
        // The date is converted to local form once, so the stored millis and timezone describe the
        // same instant; getDate rebuilds the date from these two columns.
        val date = pingSnapshot.getDate().toLocalDate()
        this.timestamp = date.millis
        this.timezone = date.timezone
        this.dataSimConnectionStatus = pingSnapshot.getDataSimConnectionStatus().toJsonString()
        return this
    }

    /**
     * An id of 0 means the row is not stored yet; with allowGeneratedIdInsert the ORM generates an
     * id when it is 0 and keeps a non-zero id that was set.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    var id: Int = 0
        private set

    @DatabaseField(columnName = "id_rlp")
    override var idRelationLinePlan: Int = 0
        private set

    @DatabaseField(columnName = "cell_data")
    private var cellData: String? = null

    @DatabaseField(columnName = "ping_info")
    private var pingInfo: String? = null

    @DatabaseField(columnName = "wifi_info")
    private var wifiInfo: String? = null

    @DatabaseField(columnName = "network")
    private var network: Int = 0

    @DatabaseField(columnName = "connection")
    private var connection: Int = 0

    @DatabaseField(columnName = "coverage")
    private var coverage: Int = 0

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0L

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    @DatabaseField(columnName = "screen_state")
    private var screenState: Int? = null

    @DatabaseField(columnName = "call_state")
    private var callStatus: String? = null

    @DatabaseField(columnName = "mobility_status")
    private var mobilityStatus: String? = null

    /**
     * Every new instance gets this value, and the setter is private, so a row read back from the
     * database keeps the value it was stored with.
     */
    @DatabaseField(columnName = "sdk_version")
    override var sdkVersion: Int = 208
        private set

    @DatabaseField(columnName = "sdk_version_name")
    override var sdkVersionName: String = "1.21.2-pro"
        private set

    override fun getDate(): WeplanDate = WeplanDate(timestamp, timezone)
    override fun getCoverage(): CoverageType = CoverageType.fromValue(coverage)
    /**
     * The call state is stored as text holding a number: "2" goes to fromValue(2), while a null
     * column or text such as "abc" gives Unknown.
     */
    override fun getCallStatus(): CallStatus = callStatus?.toIntOrNull()?.let { CallStatus.fromValue(it) } ?: CallStatus.Unknown
    override fun getScreenState(): ScreenState = screenState?.let { ScreenState.fromValue(it) } ?: ScreenState.UNKNOWN

    /**
     * A missing status falls back to None instead of failing.
     */
    override fun getDataSimConnectionStatus(): ConnectionStatus = dataSimConnectionStatus
        ?.let { ConnectionStatus.fromJson(it) } ?: ConnectionStatus.None
    /**
     * Cell data is required: if the column is null or CellData2.from returns null, this getter
     * throws NullPointerException instead of returning null.
     */
    override fun getCellData(): CellData2 = CellData2.from(cellData) ?: throw NullPointerException()
    override fun getMobilityStatus(): MobilityStatus = mobilityStatus
        ?.let { MobilityStatus.get(it) } ?: MobilityStatus.UNKNOWN
    override fun getConnection(): ConnectionType = ConnectionType.fromValue(connection)

    override fun getWifiInfo(): WifiData? = WifiData.fromJson(wifiInfo)

    override fun getNetwork(): NetworkType = NetworkType.fromValue(network)

    /**
     * Ping info follows the same rule as cell data: an unparsable or null column throws
     * NullPointerException.
     */
    override fun getPingInfo(): PingInfo = PingInfo.fromJson(pingInfo) ?: throw NullPointerException()

}
