/*
 * Roaming state by stored code; unmatched codes read back as Unknown.
 */
package com.zalrobex.weplansdk

enum class DataRoaming(val value: Int) {
    Unknown(0), Roaming(1), NotRoaming(2);

    companion object {
        fun fromValue(value: Int): DataRoaming = values().firstOrNull { it.value == value } ?: Unknown
    }
}
