/*
 * Maps integer network type codes to enum entries, each paired with the coverage generation it
 * counts as. The pairing is fixed per entry, and fromValue scans the entries in order, falling
 * back to NETWORK_TYPE_UNKNOWN.
 */
package com.zalrobex.weplansdk

/**
 * The radio network type, with Android's network type codes.
 */
enum class NetworkType(val value: Int, private val coverage: CoverageType) {
    NETWORK_TYPE_UNKNOWN(0, CoverageType.COVERAGE_UNKNOWN),
    NETWORK_TYPE_GPRS(1, CoverageType.COVERAGE_2G), NETWORK_TYPE_EDGE(2, CoverageType.COVERAGE_2G),
    NETWORK_TYPE_UMTS(3, CoverageType.COVERAGE_3G), NETWORK_TYPE_CDMA(4, CoverageType.COVERAGE_2G),
    NETWORK_TYPE_EVDO_0(5, CoverageType.COVERAGE_3G), NETWORK_TYPE_EVDO_A(6, CoverageType.COVERAGE_3G),
    NETWORK_TYPE_1xRTT(7, CoverageType.COVERAGE_2G), NETWORK_TYPE_HSDPA(8, CoverageType.COVERAGE_3G),
    NETWORK_TYPE_HSUPA(9, CoverageType.COVERAGE_3G), NETWORK_TYPE_HSPA(10, CoverageType.COVERAGE_3G),
    NETWORK_TYPE_IDEN(11, CoverageType.COVERAGE_2G), NETWORK_TYPE_EVDO_B(12, CoverageType.COVERAGE_3G),
    NETWORK_TYPE_LTE(13, CoverageType.COVERAGE_4G), NETWORK_TYPE_EHRPD(14, CoverageType.COVERAGE_3G),
    NETWORK_TYPE_HSPAP(15, CoverageType.COVERAGE_3G), NETWORK_TYPE_GSM(16, CoverageType.COVERAGE_2G),
    NETWORK_TYPE_TD_SCDMA(17, CoverageType.COVERAGE_3G), NETWORK_TYPE_IWLAN(18, CoverageType.COVERAGE_4G),
    /**
     * Code 19 has no entry, so fromValue(19) gives NETWORK_TYPE_UNKNOWN, whose coverage is
     * COVERAGE_UNKNOWN.
     */
    NETWORK_TYPE_NR(20, CoverageType.COVERAGE_5G);

    /**
     * For example, NETWORK_TYPE_HSPAP gives COVERAGE_3G and NETWORK_TYPE_NR gives COVERAGE_5G.
     */
    fun getCoverage(): CoverageType = coverage

    companion object {
        /**
         * Any code without an entry, such as -1 or 21, maps to NETWORK_TYPE_UNKNOWN instead of
         * throwing.
         */
        fun fromValue(value: Int): NetworkType = values().firstOrNull { it.value == value } ?: NETWORK_TYPE_UNKNOWN
    }
}
