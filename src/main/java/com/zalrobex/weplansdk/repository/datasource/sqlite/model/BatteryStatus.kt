/*
 * Keeps one aggregated battery row per date, line plan and granularity in the battery_status table
 * through ORMLite. The invoke call sets those key fields, and each later update merges one
 * BatteryInfo sample into the row. An update widens the min and max levels, adds to the four time
 * counters, moves the end level to the newest sample and takes the start level only while the row
 * is unsaved. Cell snapshots and the connection status are held as JSON text and rebuilt by the
 * getters.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.BatteryData
import com.zalrobex.weplansdk.BatteryDataSource
import com.zalrobex.weplansdk.BatteryInfo
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.ConnectionStatus
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import kotlin.jvm.functions.Function3
import kotlin.math.max
import kotlin.math.min

@DatabaseTable(tableName = "battery_status")
internal class BatteryStatus: BatteryData, BatteryDataSource.BatteryItem, Function3<WeplanDate, Int, Int, BatteryStatus> {

    /**
     * These hold the column names for the line plan and granularity, and the field annotations
     * below use them.
     */
    companion object {
        const val RelationLinePlanIdId = "id_rlp"
        const val GranularityIdId = "granularity"
    }

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    /**
     * Text form of the local date, which invoke writes alongside the timestamp and timezone; no
     * getter here reads it back.
     */
    @DatabaseField(columnName = "date")
    private var date: String? = null

    @DatabaseField(columnName = RelationLinePlanIdId)
    private var relationLinePlanId: Int = 0

    @DatabaseField(columnName = GranularityIdId)
    private var granularity: Int = 0

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0L

    @DatabaseField(columnName = "timezone")
    private var timeZone: String? = null

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    @DatabaseField(columnName = "cell_charging")
    private var cellCharging: String? = null

    @DatabaseField(columnName = "cell_not_charging")
    private var cellNotCharging: String? = null

    @DatabaseField(columnName = "cell_full")
    private var cellFull: String? = null

    @DatabaseField(columnName = "cell_discharging")
    private var cellDischarging: String? = null

    /**
     * Starting min at 100 and max at 0 means the first update replaces both: min(100, 45) gives 45
     * and max(0, 80) gives 80.
     */
    @DatabaseField(columnName = "min_battery")
    private var minBattery: Int = 100

    @DatabaseField(columnName = "max_battery")
    private var maxBattery: Int = 0

    @DatabaseField(columnName = "charging_time")
    private var chargingTime: Long = 0

    @DatabaseField(columnName = "full_time")
    private var fullTime: Long = 0

    @DatabaseField(columnName = "not_charging_time")
    private var notChargingTime: Long = 0

    @DatabaseField(columnName = "discharging_time")
    private var dischargingTime: Long = 0

    @DatabaseField(columnName = "battery_start")
    private var batteryStart = 0

    @DatabaseField(columnName = "battery_end")
    private var batteryEnd = 0

    @DatabaseField(columnName = "sdk_version")
    private var sdkVersion: Int = 208

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionName: String? = "1.21.2-pro"


    fun id() = id

    override fun relationLinePlanId(): Int = relationLinePlanId

    override fun granularity(): Int = granularity

    override fun weplanDate(): WeplanDate = WeplanDate(timestamp, timeZone)

    override fun connectionStatus(): ConnectionStatus =
        dataSimConnectionStatus?.let { ConnectionStatus.fromJson(it) } ?: ConnectionStatus.Unknown

    override fun sdkVersion(): Int = sdkVersion

    override fun sdkVersionName(): String? = sdkVersionName

    override fun minBattery(): Int = minBattery

    override fun maxBattery(): Int = maxBattery

    override fun chargingTime(): Long = chargingTime

    override fun fullTime(): Long = fullTime

    override fun notChargingTime(): Long = notChargingTime

    override fun dischargingTime(): Long = dischargingTime

    override fun batteryStart(): Int = batteryStart

    override fun batteryEnd(): Int = batteryEnd

    /**
     * Each cell getter rebuilds a CellData2 from the stored JSON text through CellData2.from.
     */
    override fun cellCharging(): CellData2? {
        return CellData2.from(cellCharging)
    }

    override fun cellNotCharging(): CellData2? {
        return CellData2.from(cellNotCharging)
    }

    override fun cellFull(): CellData2? {
        return CellData2.from(cellFull)
    }

    override fun cellDischarging(): CellData2? {
        return CellData2.from(cellDischarging)
    }

    // A row without a generated id has not been stored yet
    private fun isNew() = id == 0

    override fun invoke(date: WeplanDate, relationLinePlanId: Int, granularity: Int): BatteryStatus {
        this.relationLinePlanId = relationLinePlanId
        this.granularity = granularity
        this.timestamp = date.millis
        this.timeZone = date.timezone
        this.date = WeplanDateUtils.formatDateTime(date.toLocalDate())
        return this
    }

    /**
     * The time counters add up across calls, so applying the same BatteryInfo twice counts its
     * durations twice.
     */
    override fun update(batteryStatus: BatteryInfo) {
        this.minBattery = min(this.minBattery, batteryStatus.minBattery())
        this.maxBattery = max(this.maxBattery, batteryStatus.maxBattery())
        this.chargingTime += batteryStatus.chargingTime()
        this.fullTime += batteryStatus.fullTime()
        this.dischargingTime += batteryStatus.dischargingTime()
        this.notChargingTime += batteryStatus.notChargingTime()
        // The end level always follows the latest sample, while the start level is set only while
        // the id is still zero. Once ORMLite has assigned an id, the first start level stays.
        this.batteryEnd = batteryStatus.batteryEnd()
        if (isNew()) {
            this.batteryStart = batteryStatus.batteryStart()
        }
        // A null snapshot leaves the stored one alone, so each cell column holds the most recent
        // non-null cell seen for that charging state.
        batteryStatus.cellCharging()?.let {
            this.cellCharging = it.toJsonString()
        }

        batteryStatus.cellFull()?.let {
            this.cellFull = it.toJsonString()
        }

        batteryStatus.cellDischarging()?.let {
            this.cellDischarging = it.toJsonString()
        }

        batteryStatus.cellNotCharging()?.let {
            this.cellNotCharging = it.toJsonString()
        }

        // Unlike the cell fields, the connection status is overwritten on every update.
        this.dataSimConnectionStatus = batteryStatus.connectionStatus().toJsonString()
    }
}
