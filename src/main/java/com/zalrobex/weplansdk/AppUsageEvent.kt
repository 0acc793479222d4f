package com.zalrobex.weplansdk

/**
 * One app's use over a period: its traffic (on Wi-Fi and in total), time in use and launches.
 */
interface AppUsageEvent {
    fun appUid(): Int
    fun appName(): String?
    fun appPackage(): String?
    fun hasUsageStats(): Boolean
    fun bytesInWifi(): Long
    fun bytesOutWifi(): Long
    fun bytesIn(): Long
    fun bytesOut(): Long
    fun timeUsage(): Long
    fun launches(): Int
}
