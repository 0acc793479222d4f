/*
 * Coverage states keyed by stored integer code; fromValue scans the values and returns
 * COVERAGE_UNKNOWN when none matches.
 */
package com.zalrobex.weplansdk

enum class CoverageType(val value: Int) {
    COVERAGE_UNKNOWN(0), COVERAGE_NULL(1), COVERAGE_OFF(2), COVERAGE_LIMITED(3), COVERAGE_SIM_UNAVAILABLE(4),
    COVERAGE_2G(5), COVERAGE_3G(6), COVERAGE_4G(7), COVERAGE_5G(8);

    companion object {
        fun fromValue(value: Int): CoverageType = values().firstOrNull { it.value == value } ?: COVERAGE_UNKNOWN
    }
}
