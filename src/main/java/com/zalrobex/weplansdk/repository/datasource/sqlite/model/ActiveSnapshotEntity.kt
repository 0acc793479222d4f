/*
 * Maps the active_snapshot table with IndoorEntity's columns; invoke fills the fields through the
 * parent and returns this subclass type.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.weplansdk.IndoorDataSnapshot
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "active_snapshot")
internal class ActiveSnapshotEntity : IndoorEntity() {
    override fun invoke(id: Int, indoorDataSnapshot: IndoorDataSnapshot): ActiveSnapshotEntity {
        super.invoke(id, indoorDataSnapshot)
        return this
    }
}
