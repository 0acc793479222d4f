package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A change of the phone's call state (CallStatus value) of a line plan, at a time.
 */
@DatabaseTable(tableName = "phone_call")
class PhoneCallEntity {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    var id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    var idRelationLinePlan: Int = 0

    @DatabaseField(columnName = "timestamp")
    var timestamp: Long = 0L

    @DatabaseField(columnName = "timezone")
    var timezone: String? = null

    @DatabaseField(columnName = "call_status")
    var callStatus: Int = 0
}
