/*
 * Keeps one key/value setting as a row of the "preference" table, with its creation and
 * last-update times in milliseconds. Invoking a new instance with a key sets both times to now;
 * setValue later replaces the value and moves only the update time forward.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDateUtils
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "preference")
class Preference : (String) -> Preference {

    // Sets the key and the creation time on this entity and returns it
    override fun invoke(key: String): Preference {
        this.key = key
        this.createdAt = WeplanDateUtils.nowMillis()
        this.updatedAt = this.createdAt
        return this
    }

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private var id: Int = 0

    @DatabaseField(columnName = "key")
    private var key: String? = null

    @DatabaseField(columnName = "value")
    private var value: String? = null

    @DatabaseField(columnName = "created_at")
    private var createdAt: Long = 0L

    @DatabaseField(columnName = "updated_at")
    private var updatedAt: Long = 0L

    /**
     * Returns null until setValue has been called at least once, because invoke sets only the key.
     */
    fun getValue(): String? = value

    fun setValue(value: String) {
        this.value = value
        updatedAt = WeplanDateUtils.nowMillis()
    }
}
