/*
 * Stores mobility snapshots as rows and reads them back as MobilitySnapshotData. An empty entity
 * is filled by invoking it with a line plan id and a snapshot. That call flattens the date into
 * millis and time zone, the status into its enum name and the location into Location2's JSON text.
 * The getters rebuild the snapshot from those columns on each read.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.Location2
import com.zalrobex.weplansdk.MobilitySnapshotData
import com.zalrobex.weplansdk.MobilityStatus
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A mobility status of a line plan at a time, with the location fix known then.
 */
@DatabaseTable(tableName = "mobility_snapshot")
internal class MobilitySnapshotEntity : MobilitySnapshotData, (Int, MobilitySnapshotData) -> MobilitySnapshotEntity {

    // Fills this entity from the snapshot and returns it
    override fun invoke(idRelationLinePlan: Int, snapshot: MobilitySnapshotData): MobilitySnapshotEntity {
        this.idRelationLinePlan = idRelationLinePlan
        this.timestamp = snapshot.date.millis
        this.timezone = snapshot.date.timezone
        // Stored as the enum name, so a row whose name matches no constant reads back as UNKNOWN.
        this.mobilityRaw = snapshot.mobilityStatus.value
        this.locationRaw = snapshot.location?.toJsonString()
        return this
    }

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private var id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    var idRelationLinePlan: Int = 0
        private set

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0L

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "mobility")
    private var mobilityRaw: String? = null

    /**
     * Null when no fix was known.
     */
    @DatabaseField(columnName = "location")
    private var locationRaw: String? = null

    override val mobilityStatus: MobilityStatus
        get() = mobilityRaw?.let { MobilityStatus.get(it) } ?: MobilityStatus.UNKNOWN

    /**
     * Parsed again on each read. A null column, or text that Location2.parse cannot read, gives
     * null.
     */
    override val location: Location2?
        get() = Location2.parse(locationRaw)

    override val date: WeplanDate
        get() = WeplanDate(timestamp, timezone)
}
