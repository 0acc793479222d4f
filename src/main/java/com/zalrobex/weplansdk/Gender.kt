/*
 * Gender by stored code; unmatched codes read back as UNKNOWN.
 */
package com.zalrobex.weplansdk

enum class Gender(val value: Int) {
    UNKNOWN(0), MALE(1), FEMALE(2);

    companion object {
        fun fromValue(value: Int): Gender = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
