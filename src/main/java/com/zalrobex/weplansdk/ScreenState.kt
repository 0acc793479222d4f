/*
 * Screen states by integer code; fromValue maps unknown codes, e.g. 3, to UNKNOWN.
 */
package com.zalrobex.weplansdk

enum class ScreenState(val value: Int) {
    UNKNOWN(0), ACTIVE(1), INACTIVE(2);

    companion object {
        fun fromValue(value: Int): ScreenState = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
