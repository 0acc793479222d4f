package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * The account's sign-in credentials and when the account was created.
 */
interface AccountCredentials {
    val username: String?
    val password: String?
    val creationDate: WeplanDate
}
