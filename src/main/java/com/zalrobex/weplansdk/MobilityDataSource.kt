package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.weplansdk.database.DatabaseHelper
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.MobilitySnapshotEntity

/**
 * Keeps mobility snapshots in the MobilitySnapshotEntity table, each stamped with the line plan of
 * the account data read when it is added.
 */
internal class MobilityDataSource(context: Context, private val getExtraData: () -> ExtraData) :
    SnapshotWriter<MobilitySnapshotData> {

    private val dao by lazy { DatabaseHelper.getInstance(context).getDao(MobilitySnapshotEntity::class.java) }

    override fun addSnapshot(snapshot: MobilitySnapshotData) {
        dao.create(MobilitySnapshotEntity()(getExtraData().relationLinePlanId, snapshot))
    }

    override fun getSnapshots(): List<MobilitySnapshotData> = dao.queryForAll()
}
