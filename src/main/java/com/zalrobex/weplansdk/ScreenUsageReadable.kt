package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * A stored screen use slot of a line plan, that later sessions add into.
 */
interface ScreenUsageReadable : ScreenUsageData {
    val idRelationLinePlan: Int
    val granularity: Int
    val startDate: WeplanDate
    val sdkVersion: Int
    val sdkVersionName: String

    fun getSessionMin(): Long
    fun getSessionMax(): Long
    fun setSessionMin(duration: Long)
    fun setSessionMax(duration: Long)
    fun addLaunches(launchCount: Int)
    fun addTotalDuration(duration: Long)
}
