package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * The internet provider behind a Wi-Fi network and the IP range it was found in, valid until
 * getDate.
 */
interface WifiProviderInfo {
    val wifiSsid: String?
    val wifiBssid: String
    val ispName: String?
    val idIpRange: Int
    val rangeStart: String
    val rangeEnd: String

    fun getDate(): WeplanDate
}
