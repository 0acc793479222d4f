/*
 * Maps a row of the ORMLite account_info table that holds credentials, the linked account, device
 * and line-plan ids, creation time and opt-in flag. The setters are private, so only ORMLite and
 * this class's own methods change the state. The three-argument invoke sets the username, password
 * and creation time, while the one-argument invoke sets only the creation time. updateAccountExtra
 * copies the ids and opt-in flag from another ExtraData, leaving the credentials and creation time
 * unchanged.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AccountCredentials
import com.zalrobex.weplansdk.ExtraData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "account_info")
internal class AccountInfo : AccountCredentials, ExtraData, (String, String, WeplanDate) -> AccountInfo, (WeplanDate) -> AccountInfo {
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "username")
    override var username: String? = null
        private set

    @DatabaseField(columnName = "password")
    override var password: String? = null
        private set

    @DatabaseField(columnName = "id_relation_line_plan")
    override var relationLinePlanId = 0
        private set

    @DatabaseField(columnName = "id_weplan_account")
    override var weplanAccountId = 0
        private set

    @DatabaseField(columnName = "id_relation_weplan_device")
    private var relationWeplanDevice = 0

    @DatabaseField(columnName = "creation_timestamp")
    private var creationTimestamp: Long = 0

    /**
     * Opt-in defaults to true until a loaded row or updateAccountExtra overrides it.
     */
    @DatabaseField(columnName = "opt_in")
    private var optIn = true

    /**
     * Recomputed from creationTimestamp on each read, so it reflects the latest invoke call.
     */
    override val creationDate: WeplanDate
        get() = WeplanDate(creationTimestamp)

    override val relationWeplanDeviceId: Int
        get() = relationWeplanDevice

    /**
     * Only the timestamp changes; the username, password and ids keep their current values.
     */
    override fun invoke(p1: WeplanDate): AccountInfo = apply {
        creationTimestamp = p1.millis
    }

    override fun invoke(p1: String, p2: String, p3: WeplanDate): AccountInfo = apply {
        username = p1
        password = p2
        creationTimestamp = p3.millis
    }

    /**
     * Copies four values one by one from the source; the username, password and creationTimestamp
     * are left as they are.
     */
    fun updateAccountExtra(accountExtra: ExtraData) {
        weplanAccountId = accountExtra.weplanAccountId
        relationLinePlanId = accountExtra.relationLinePlanId
        relationWeplanDevice = accountExtra.relationWeplanDeviceId
        optIn = accountExtra.isOptIn()
    }

    override fun isOptIn(): Boolean {
        return optIn
    }
}
