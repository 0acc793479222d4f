/*
 * Stores one row of account_info and exposes it through two interfaces: credentials (username,
 * password) and extra linkage data (account id, line plan id, device id, opt-in). Instances are
 * filled by invoking them either with username, password and creation date, or with a creation
 * date alone. They are then updated piecemeal by updateExtra and updateCredentials. The generated
 * id is the key that AccessToken rows point to through their foreign column.
 */
package com.zalrobex.user.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AccountCredentials
import com.zalrobex.weplansdk.ExtraData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "account_info")
internal class AccountInfo : ExtraData, AccountCredentials, (String, String, WeplanDate) -> AccountInfo,
    (WeplanDate) -> AccountInfo {

    @DatabaseField(generatedId = true, columnName = "_id", allowGeneratedIdInsert = true)
    private var id: Int = 0

    /**
     * Readable from outside but written only here, by invoke and updateCredentials.
     */
    @DatabaseField(columnName = "username")
    override var username: String? = null
        private set

    @DatabaseField(columnName = "password")
    override var password: String? = null
        private set

    @DatabaseField(columnName = "id_relation_weplan_device")
    private var relationWeplanDevice: Int = 0

    @DatabaseField(columnName = "creation_timestamp")
    private var creationTimestamp: Long = 0L

    @DatabaseField(columnName = "id_weplan_account")
    override var weplanAccountId: Int = 0
        private set

    @DatabaseField(columnName = "id_relation_line_plan")
    override var relationLinePlanId: Int = 0
        private set

    /**
     * Defaults to true, so a new account counts as opted in until updateExtra copies another
     * value.
     */
    @DatabaseField(columnName = "opt_in")
    private var optIn: Boolean = true

    /**
     * Built from the milliseconds stored by either invoke overload, or 0 when neither has run.
     */
    override val creationDate: WeplanDate get() = WeplanDate(creationTimestamp)

    override val relationWeplanDeviceId: Int get() = relationWeplanDevice

    override fun isOptIn(): Boolean = optIn

    /**
     * Sets credentials and creation time, leaving id and the extra fields untouched, then returns
     * this for chaining.
     */
    override fun invoke(username: String, password: String, creationDate: WeplanDate): AccountInfo {
        this.username = username
        this.password = password
        this.creationTimestamp = creationDate.millis
        return this
    }

    override fun invoke(date: WeplanDate): AccountInfo {
        this.creationTimestamp = date.millis
        return this
    }

    /**
     * Copies all four extra values at once, while credentials and creation time stay as they are.
     */
    fun updateExtra(accountExtra: ExtraData) {
        weplanAccountId = accountExtra.weplanAccountId
        relationLinePlanId = accountExtra.relationLinePlanId
        relationWeplanDevice = accountExtra.relationWeplanDeviceId
        optIn = accountExtra.isOptIn()
    }

    /**
     * Replaces both credentials together, so a null username or password from the source is stored
     * as null.
     */
    fun updateCredentials(accountInfo: AccountCredentials) {
        username = accountInfo.username
        password = accountInfo.password
    }

    fun getId(): Int {
        return id
    }
}
