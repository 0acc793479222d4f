package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A change of the phone's call state; DatabaseHelper and DatabaseMigration create its table.
 */
@DatabaseTable(tableName = "phone_call")
class PhoneCallEntity {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    var id: Int = 0
}
