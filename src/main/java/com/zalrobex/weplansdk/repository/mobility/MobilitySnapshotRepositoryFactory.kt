/*
 * Builds a MobilityDataSource from the context and the extra-data supplier, then wraps it in a
 * MobilitySnapshotRepository.
 */
package com.zalrobex.weplansdk.repository.mobility

import android.content.Context
import com.zalrobex.weplansdk.ExtraData
import com.zalrobex.weplansdk.MobilityDataSource
import com.zalrobex.weplansdk.MobilityRepository

internal class MobilitySnapshotRepositoryFactory {
    companion object {
        fun create(context: Context, getExtraData: () -> ExtraData): MobilityRepository {
            // getExtraData is passed as a function and not called here, so the data source can ask
            // for fresh extra data each time it needs it.
            val dataSource = MobilityDataSource(context, getExtraData)
            return MobilitySnapshotRepository(dataSource)
        }
    }
}
