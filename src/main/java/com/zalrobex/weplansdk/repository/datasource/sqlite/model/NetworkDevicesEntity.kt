package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The devices found on the Wi-Fi network of a line plan at a time, as JSON text.
 */
@DatabaseTable(tableName = "network_devices")
class NetworkDevicesEntity {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    var id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    var idRelationLinePlan: Int = 0

    @DatabaseField(columnName = "timestamp")
    var timestamp: Long = 0L

    @DatabaseField(columnName = "timezone")
    var timezone: String? = null

    @DatabaseField(columnName = "devices")
    var devices: String? = null
}
