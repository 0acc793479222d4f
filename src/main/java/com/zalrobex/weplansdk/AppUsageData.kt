/*
 * Declares a read-only usage slot for one app. For each of Wi-Fi, 2G, 3G, 4G and unknown, it holds
 * bytes in, bytes out, time in use and launches. It also holds the app's identity, IP range, line
 * plan, connection status, granularity, date and SDK version.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * An app's use in one time slot, split by the network kind it happened on.
 */
interface AppUsageData {
    fun hasUsageStats(): Boolean
    fun appUid(): Int
    fun mnc(): Int
    /**
     * Unlike AppUsageEvent, the app name and package here are non-null.
     */
    fun appName(): String
    fun appPackage(): String
    fun providerIpRange(): String
    fun providerRangeStart(): String
    fun providerRangeEnd(): String
    fun relationLinePlanId(): Int
    fun bytesInWifi(): Long
    fun bytesOutWifi(): Long
    fun timeUsageWifi(): Long
    fun launchesWifi(): Int
    fun bytesIn2G(): Long
    fun bytesOut2G(): Long
    fun timeUsage2G(): Long
    fun launches2G(): Int
    fun bytesIn3G(): Long
    fun bytesOut3G(): Long
    fun timeUsage3G(): Long
    fun launches3G(): Int
    fun bytesIn4G(): Long
    fun bytesOut4G(): Long
    fun timeUsage4G(): Long
    fun launches4G(): Int
    fun bytesInUnknown(): Long
    fun bytesOutUnknown(): Long
    fun timeUsageUnknown(): Long
    fun launchesUnknown(): Int
    fun idIpRange(): Int
    fun connectionStatus(): ConnectionStatus
    fun granularity(): Int
    fun date(): WeplanDate
    fun sdkVersion(): Int
    /**
     * May be null, while sdkVersion always has a value.
     */
    fun sdkVersionName(): String?
}
