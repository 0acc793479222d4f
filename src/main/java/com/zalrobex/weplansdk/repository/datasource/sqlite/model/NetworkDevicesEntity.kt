package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The devices found on the Wi-Fi network; DatabaseHelper and DatabaseMigration create its table.
 */
@DatabaseTable(tableName = "network_devices")
class NetworkDevicesEntity {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    var id: Int = 0
}
