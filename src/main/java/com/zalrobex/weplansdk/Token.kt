package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * An access token of the SDK account.
 */
interface Token {
    fun getToken(): String?

    fun getRefreshToken(): String?

    fun getExpireDate(): WeplanDate

    fun getType(): String?
}
