package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * The battery over one time slot of a line plan.
 */
interface BatteryData : BatteryInfo {
    fun relationLinePlanId(): Int
    fun granularity(): Int
    fun weplanDate(): WeplanDate
    fun sdkVersion(): Int
    fun sdkVersionName(): String?
}
