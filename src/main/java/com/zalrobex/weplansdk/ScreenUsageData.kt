package com.zalrobex.weplansdk

/**
 * Screen use over a period: how often the screen was turned on and for how long in total.
 */
interface ScreenUsageData {
    val launches: Int
    val totalDuration: Long

    fun getDataSimConnectionStatus(): ConnectionStatus
    fun getMobilityStatus(): MobilityStatus
}
