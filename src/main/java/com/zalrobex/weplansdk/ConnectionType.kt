/*
 * Connection kinds by stored code; unmatched codes read back as UNKNOWN.
 */
package com.zalrobex.weplansdk

enum class ConnectionType(val value: Int) {
    UNKNOWN(0), MOBILE(1), WIFI(2);

    companion object {
        fun fromValue(value: Int): ConnectionType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
