/*
 * Stores mobility snapshots through the SnapshotWriter it is given, which also backs the
 * DataRepository base class for reading.
 */
package com.zalrobex.weplansdk.repository.mobility

import com.zalrobex.weplansdk.DataRepository
import com.zalrobex.weplansdk.MobilityRepository
import com.zalrobex.weplansdk.MobilitySnapshot
import com.zalrobex.weplansdk.MobilitySnapshotData
import com.zalrobex.weplansdk.SnapshotWriter

internal class MobilitySnapshotRepository(private val source: SnapshotWriter<MobilityRecord>):
    DataRepository<MobilitySnapshot, MobilitySnapshotData>(source), MobilityRepository {

    override fun saveSnapshot(snapshot: MobilitySnapshot) {
        // The snapshot goes straight to the writer, with no filtering or conversion here.
        source.addSnapshot(snapshot)
    }
}
