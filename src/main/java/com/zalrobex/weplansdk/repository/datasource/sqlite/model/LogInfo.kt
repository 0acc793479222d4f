package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import android.util.Log
import com.zalrobex.utils.date.WeplanDateUtils
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * One error report of the SDK: when it happened, its message and the stack trace of its cause.
 */
@DatabaseTable(tableName = "log_info")
class LogInfo : (String, Throwable?) -> LogInfo {

    // Fills this entity with the report and the current time and returns it
    override fun invoke(message: String, throwable: Throwable?): LogInfo {
        this.timestamp = WeplanDateUtils.nowMillis()
        this.message = message
        this.stackTrace = throwable?.let { Log.getStackTraceString(it) }
        return this
    }

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private var id: Int = 0

    @DatabaseField(columnName = "timestamp")
    var timestamp: Long = 0L
        private set

    @DatabaseField(columnName = "message")
    var message: String? = null
        private set

    @DatabaseField(columnName = "stack_trace")
    var stackTrace: String? = null
        private set
}
