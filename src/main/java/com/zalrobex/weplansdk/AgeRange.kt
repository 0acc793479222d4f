/*
 * Age brackets, each carrying the integer code it is stored under.
 */
package com.zalrobex.weplansdk

enum class AgeRange(val value: Int) {
    UNKNOWN(0), UNDER_18(1), FROM_18_TO_24(2), FROM_25_TO_34(3), FROM_35_TO_44(4), FROM_45_TO_54(5), FROM_55_TO_64(6), OVER_64(7);

    companion object {
        /**
         * A code that matches no constant, such as 9, gives UNKNOWN instead of failing.
         */
        fun fromValue(value: Int): AgeRange = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
