/*
 * Stores a cell identity, together with the time it was recorded, in the cell_identity table and
 * turns it back into a CellIdentity when needed. fromCellIdentity encodes the identity by its
 * type, stamps the current time and returns the same object. invoke decodes the text using the
 * stored type.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.CellDataConverter
import com.zalrobex.weplansdk.CellIdentity
import com.zalrobex.weplansdk.CellType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "cell_identity")
class CellIdentityModel : (() -> CellIdentity) {

    @DatabaseField(columnName = "_id", allowGeneratedIdInsert = true, generatedId = true)
    private var id: Int = 0

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0

    @DatabaseField(columnName = "type")
    private var cellType: Int = 0

    @DatabaseField(columnName = "identity")
    private var cellIdentity: String? = null

    /**
     * The date is built from the millis alone, because this table has no timezone column.
     */
    val date: WeplanDate get() = WeplanDate(timestamp)

    fun fromCellIdentity(cellIdentity: CellIdentity): CellIdentityModel {
        cellType = cellIdentity.type.value
        this.cellIdentity = CellDataConverter.toRawCellIdentity(
            cellType = cellIdentity.type,
            cellIdentity = cellIdentity
        )

        // This is the time of encoding, not a time carried by the identity itself.
        timestamp = WeplanDateUtils.nowMillis()

        return this
    }

    override fun invoke(): CellIdentity {
        return CellDataConverter.toCellIdentity(
            cellType = CellType.fromValue(cellType),
            cellIdentity = cellIdentity
        )
    }
}
