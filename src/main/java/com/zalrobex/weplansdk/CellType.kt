/*
 * Cell radio technologies keyed by stored code; fromValue returns UNKNOWN when no code matches.
 */
package com.zalrobex.weplansdk

enum class CellType(val value: Int) {
    UNKNOWN(0), GSM(1), CDMA(2), WCDMA(3), LTE(4), NR(5);

    companion object {
        @JvmStatic
        fun fromValue(value: Int): CellType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
