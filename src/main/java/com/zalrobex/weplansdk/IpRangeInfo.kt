package com.zalrobex.weplansdk

/**
 * The Wi-Fi network in use and the provider IP range its address belongs to. An id of 0 means the
 * range is not known.
 */
interface IpRangeInfo {
    val providerIpRange: String
    val providerRangeStart: String
    val providerRangeEnd: String
    val wifiSsid: String
    val ipRangeId: Int
}
