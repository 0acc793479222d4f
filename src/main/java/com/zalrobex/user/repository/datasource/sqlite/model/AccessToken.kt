/*
 * Maps a row of the access_token table onto the Token interface. The row holds a token string, a
 * refresh token, an expiry in milliseconds and a type. A new instance is tied to its owning
 * account by invoking it with an AccountInfo, and is filled from another Token through copyFrom.
 * The getters then read the stored columns back.
 */
package com.zalrobex.user.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.Token
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "access_token")
internal class AccessToken: Token, (AccountInfo) -> AccessToken {

    @DatabaseField(generatedId = true, columnName = "_id", allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "token")
    private var token: String? = null

    @DatabaseField(columnName = "refresh_token")
    private var refreshToken: String? = null

    @DatabaseField(columnName = "expire_time")
    private var expireTimeInMillis: Long = 0L

    @DatabaseField(columnName = "type")
    private var type: String? = null

    /**
     * canBeNull = false makes this foreign column required, so an account has to be linked through
     * invoke before the row is saved.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "id_account_info")
    private var accountInfo: AccountInfo? = null

    /**
     * Returns this same instance, so creating and linking can be chained, as in
     * AccessToken()(account).
     */
    override fun invoke(accountInfo: AccountInfo): AccessToken {
        this.accountInfo = accountInfo
        return this
    }

    override fun getToken(): String? = token

    override fun getRefreshToken(): String? = refreshToken

    /**
     * A new WeplanDate is built from the stored milliseconds on each call, and an unfilled row
     * gives WeplanDate(0).
     */
    override fun getExpireDate(): WeplanDate {
        return WeplanDate(expireTimeInMillis)
    }

    override fun getType(): String? = type

    /**
     * Copies the four token values but leaves id and accountInfo alone, so a refreshed row keeps
     * its identity and its owner.
     */
    fun copyFrom(accessToken: Token) {
        token = accessToken.getToken()
        refreshToken = accessToken.getRefreshToken()
        expireTimeInMillis = accessToken.getExpireDate().millis
        type = accessToken.getType()
    }
}
