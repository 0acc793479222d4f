/*
 * Maps one call to a row of the call table through ORMLite. The two-argument invoke copies every
 * value from a CallEvent into the columns and attaches the line plan id, and the getters then
 * serve the row back as CallData. Call type, network type and connection type are stored as their
 * int values and turned back with from or fromValue. The start and end cell snapshots are stored
 * as JSON text. Nothing is merged: a second invoke replaces every copied field.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CallData
import com.zalrobex.weplansdk.CallEvent
import com.zalrobex.weplansdk.CallType2
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.NetworkType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import kotlin.jvm.functions.Function2

/**
 * Implementing Function2 lets an instance serve as a function from a line plan id and a CallEvent
 * to a Call; it mutates and returns itself.
 */
@DatabaseTable(tableName = "call")
internal class Call : CallData, Function2<Int, CallEvent, Call> {

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlan: Int = 0

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    /**
     * Start of the call in millis; together with timezone it rebuilds the date returned by date().
     */
    @DatabaseField(columnName = "timestamp_start")
    private var timestampStart: Long = 0L

    @DatabaseField(columnName = "duration_real")
    private var durationReal: Long = 0L

    @DatabaseField(columnName = "type")
    private var type: Int = 0

    @DatabaseField(columnName = "phone_number")
    private var phoneNumber: String? = null

    @DatabaseField(columnName = "data_usage")
    private var dataUsage: Long = 0L

    /**
     * Network and connection types at the start and end of the call are held as the ints taken
     * from their value properties.
     */
    @DatabaseField(columnName = "network_type_start")
    private var networkStart: Int = 0

    @DatabaseField(columnName = "network_type_end")
    private var networkEnd: Int = 0

    @DatabaseField(columnName = "connection_type_start")
    private var connectionStart: Int = 0

    @DatabaseField(columnName = "connection_type_end")
    private var connectionEnd: Int = 0

    @DatabaseField(columnName = "has_csfb")
    private var hasCsfb: Boolean = false

    @DatabaseField(columnName = "cell_data_start")
    private var cellDataStart: String? = null

    @DatabaseField(columnName = "cell_data_end")
    private var cellDataEnd: String? = null

    @DatabaseField(columnName = "duration_2g")
    private var duration2G: Long = 0L

    @DatabaseField(columnName = "duration_3g")
    private var duration3G: Long = 0L

    @DatabaseField(columnName = "duration_4g")
    private var duration4G: Long = 0L

    /**
     * The field name is spelled differently from its column, and durationUnknown() returns it.
     */
    @DatabaseField(columnName = "duration_unknown")
    private var durationUnkown: Long = 0L

    @DatabaseField(columnName = "duration_wifi")
    private var durationWifi: Long = 0L

    @DatabaseField(columnName = "handover_count")
    private var handoverCount: Int = 0

    /**
     * Signal averages in dBm, one overall and one per radio technology, copied exactly as the
     * event gives them.
     */
    @DatabaseField(columnName = "average_dbm")
    private var averageDbm: Double = 0.0

    @DatabaseField(columnName = "average_dbm_wcdma")
    private var averageDbmWcdma: Double = 0.0

    @DatabaseField(columnName = "average_dbm_cdma")
    private var averageDbmCdma: Double = 0.0

    @DatabaseField(columnName = "average_dbm_gsm")
    private var averageDbmGsm: Double = 0.0

    @DatabaseField(columnName = "average_dbm_lte")
    private var averageDbmLte: Double = 0.0

    @DatabaseField(columnName = "country_code")
    private var countryCode: String? = null

    @DatabaseField(columnName = "vowifi_available_start")
    private var vowifiAvailableStart: Boolean = false

    @DatabaseField(columnName = "vowifi_available_end")
    private var vowifiAvailableEnd: Boolean = false

    fun id() = id

    override fun date(): WeplanDate = WeplanDate(timestampStart, timezone)

    override fun durationReal(): Long = durationReal

    override fun getType(): CallType2 = CallType2.from(type)

    /**
     * A null text column reads back as an empty string, here and in countryCode().
     */
    override fun phoneNumber(): String = phoneNumber ?: ""

    override fun dataUsage(): Long = dataUsage

    override fun networkStart(): NetworkType = NetworkType.fromValue(networkStart)

    override fun networkEnd(): NetworkType = NetworkType.fromValue(networkEnd)

    override fun connectionStart(): ConnectionType = ConnectionType.fromValue(connectionStart)

    override fun connectionEnd(): ConnectionType = ConnectionType.fromValue(connectionEnd)

    override fun hasCsfb(): Boolean = hasCsfb

    override fun cellDataStart(): CellData2? = CellData2.from(cellDataStart)

    override fun cellDataEnd(): CellData2? = CellData2.from(cellDataEnd)

    /**
     * Holds zero, one or two cells in start-then-end order; listOfNotNull drops whichever snapshot
     * is missing.
     */
    override fun cellDataList(): List<CellData2> = listOfNotNull(cellDataStart(), cellDataEnd())

    override fun duration2G(): Long = duration2G

    override fun duration3G(): Long = duration3G

    override fun duration4G(): Long = duration4G

    override fun durationUnknown(): Long = durationUnkown

    override fun durationWifi(): Long = durationWifi

    override fun handoverCount(): Int = handoverCount

    override fun averageDbm(): Double = averageDbm

    override fun averageDbmWcdma(): Double = averageDbmWcdma

    override fun averageDbmCdma(): Double = averageDbmCdma

    override fun averageDbmGsm(): Double = averageDbmGsm

    override fun averageDbmLte(): Double = averageDbmLte

    override fun countryCode(): String = countryCode ?: ""

    override fun vowifiAvailableStart(): Boolean = vowifiAvailableStart

    override fun vowifiAvailableEnd(): Boolean = vowifiAvailableEnd

    /**
     * Every column except id is overwritten, so reusing an instance for another event keeps
     * nothing of the previous call apart from its id.
     */
    override fun invoke(idRelationLinePlan: Int, call: CallEvent): Call {
        this.idRelationLinePlan = idRelationLinePlan
        this.type = call.getType().value
        this.durationReal = call.durationReal()
        // The date is read once and split into millis and timezone for the two columns.
        val date = call.date()
        this.timestampStart = date.millis
        this.timezone = date.timezone
        this.phoneNumber = call.phoneNumber()
        this.dataUsage = call.dataUsage()
        this.networkStart = call.networkStart().value
        this.connectionStart = call.connectionStart().value
        this.networkEnd = call.networkEnd().value
        this.connectionEnd = call.connectionEnd().value
        this.hasCsfb = call.hasCsfb()
        // A missing start or end cell leaves its column null instead of storing JSON text.
        this.cellDataStart = call.cellDataStart()?.toJsonString()
        this.cellDataEnd = call.cellDataEnd()?.toJsonString()
        this.duration2G = call.duration2G()
        this.duration3G = call.duration3G()
        this.duration4G = call.duration4G()
        this.durationWifi = call.durationWifi()
        this.durationUnkown = call.durationUnknown()
        this.handoverCount = call.handoverCount()
        this.averageDbm = call.averageDbm()
        this.averageDbmCdma = call.averageDbmCdma()
        this.averageDbmGsm = call.averageDbmGsm()
        this.averageDbmWcdma = call.averageDbmWcdma()
        this.averageDbmLte = call.averageDbmLte()
        this.countryCode = call.countryCode()
        this.vowifiAvailableStart = call.vowifiAvailableStart()
        this.vowifiAvailableEnd = call.vowifiAvailableEnd()
        return this
    }
}
