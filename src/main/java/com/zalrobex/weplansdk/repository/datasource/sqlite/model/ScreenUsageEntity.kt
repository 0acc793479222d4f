/*
 * Accumulates screen usage for one time slot of a line plan in the "screen_usage" table. Invoking
 * an empty instance with a start date, initial usage data and a granularity opens the slot. Later,
 * addLaunches, addTotalDuration and the session setters change the counters in memory, and the row
 * changes only when the caller saves the entity again. The start time is stored as millis plus a
 * timezone and read back as startDate. Data-SIM and mobility status are taken from the initial
 * data and have no setter afterwards.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.ScreenUsageData
import com.zalrobex.weplansdk.ScreenUsageReadable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "screen_usage")
class ScreenUsageEntity : ScreenUsageReadable,
    (Int, WeplanDate, ScreenUsageData, Int) -> ScreenUsageEntity {

    // Fills this entity from the initial usage data and returns it
    override fun invoke(
        idRelationLinePlan: Int,
        date: WeplanDate,
        initialData: ScreenUsageData,
        granularity: Int
    ): ScreenUsageEntity {
        this.idRelationLinePlan = idRelationLinePlan
        this.granularity = granularity
        this.timestampStart = date.millis
        timezone = date.toLocalDate().timezone
        // The date column holds formatted text, while startDate is rebuilt from timestampStart and
        // timezone rather than from this text.
        this.date = WeplanDateUtils.formatDateTime(date)
        dataSimConnectionStatus = initialData.getDataSimConnectionStatus().toJsonString()
        mobilityStatus = initialData.getMobilityStatus().value
        launches = initialData.launches
        // The total starts from the initial value and then grows through addTotalDuration.
        totalDuration = initialData.totalDuration
        // Min and max both start at the first duration, so a single session counts as both the
        // shortest and the longest one; an initial 30000 ms gives min = max = 30000.
        sessionMin = initialData.totalDuration
        sessionMax = initialData.totalDuration
        return this
    }

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    var id: Int = 0
        private set

    @DatabaseField(columnName = "id_rlp")
    override var idRelationLinePlan: Int = 0
        private set

    @DatabaseField(columnName = "date")
    private var date: String? = null

    @DatabaseField(columnName = "mobility")
    private var mobilityStatus: String? = null

    @DatabaseField(columnName = "launches")
    override var launches: Int = 0
        private set

    @DatabaseField(columnName = "total_duration")
    override var totalDuration: Long = 0L
        private set

    @DatabaseField(columnName = "session_min")
    private var sessionMin: Long = 0L

    @DatabaseField(columnName = "session_max")
    private var sessionMax: Long = 0L

    @DatabaseField(columnName = "timestamp_start")
    private var timestampStart: Long = 0L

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
     * The default of 60 is replaced by the granularity passed to invoke.
     */
    @DatabaseField(columnName = "granularity")
    override var granularity: Int = 60
        private set

    override val startDate: WeplanDate get() = WeplanDate(timestampStart, timezone)
    override fun getDataSimConnectionStatus(): ConnectionStatus = dataSimConnectionStatus
        ?.let { ConnectionStatus.fromJson(it) } ?: ConnectionStatus.None
    override fun getMobilityStatus(): MobilityStatus = mobilityStatus
        ?.let { MobilityStatus.get(it) } ?: MobilityStatus.UNKNOWN
    override fun getSessionMin(): Long = sessionMin
    override fun getSessionMax(): Long = sessionMax

    override fun addLaunches(launchCount: Int) {
        this.launches += launchCount
    }

    /**
     * Stores the value as given without comparing it, so the caller decides whether a duration is
     * a new minimum; setSessionMax works the same way.
     */
    override fun setSessionMin(duration: Long) {
        this.sessionMin = duration
    }

    override fun setSessionMax(duration: Long) {
        this.sessionMax = duration
    }

    /**
     * Adds to the running total: 120000 plus 30000 gives 150000.
     */
    override fun addTotalDuration(duration: Long) {
        this.totalDuration += duration
    }
}
