package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * A mobility status at a time, with the location fix known then (null when there was none).
 */
interface MobilitySnapshotData {
    val mobilityStatus: MobilityStatus
    val location: Location2?
    val date: WeplanDate
}

class MobilitySnapshot(
    override val mobilityStatus: MobilityStatus,
    override val location: Location2?,
    override val date: WeplanDate
) : MobilitySnapshotData

interface MobilityRepository {
    fun saveSnapshot(snapshot: MobilitySnapshot)
}

/**
 * A store that keeps each snapshot added and reads them back as D.
 */
interface SnapshotWriter<D> {
    fun addSnapshot(snapshot: D)
    fun getSnapshots(): List<D>
}

/**
 * Reads the snapshots (S) kept by the source back as D.
 */
open class DataRepository<S : D, D>(private val source: SnapshotWriter<D>) {
    fun getSnapshots(): List<D> = source.getSnapshots()
}
