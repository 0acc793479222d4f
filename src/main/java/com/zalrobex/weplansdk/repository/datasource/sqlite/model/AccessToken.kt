/*
 * Maps a row of the ORMLite access_token table and exposes it read-only through the Token getters.
 * Only ORMLite fills the token, refresh token, type and expiry columns, since they have no
 * setters. invoke(AccountInfo) links the owning account and returns the same object, so it can be
 * chained before the row is saved.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.Token
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "access_token")
internal class AccessToken : Token, (AccountInfo) -> AccessToken {
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    /**
     * A foreign, non-null column: it stores the linked account's id, so invoke must attach an
     * account before the row is written.
     */
    @DatabaseField(columnName = "id_account_info", foreign = true, canBeNull = false)
    private var accountInfo: AccountInfo? = null

    @DatabaseField(columnName = "token")
    private var token: String? = null

    @DatabaseField(columnName = "refresh_token")
    private var refreshToken: String? = null

    @DatabaseField(columnName = "type")
    private var type: String? = null

    @DatabaseField(columnName = "expire_time")
    private var expireTimeInMillis: Long = 0

    override fun invoke(p1: AccountInfo): AccessToken {
        accountInfo = p1
        return this
    }

    override fun getToken(): String? = token

    override fun getRefreshToken(): String? = refreshToken

    override fun getType(): String? {
        return type
    }

    /**
     * A new WeplanDate is built from the stored milliseconds on each call; an unloaded row gives
     * 0.
     */
    override fun getExpireDate(): WeplanDate =
        WeplanDate(expireTimeInMillis)
}
