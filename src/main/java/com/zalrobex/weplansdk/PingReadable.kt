package com.zalrobex.weplansdk

/**
 * A stored ping of a line plan.
 */
interface PingReadable : PingSnapshot {
    val idRelationLinePlan: Int
    val sdkVersion: Int
    val sdkVersionName: String

    fun getCallStatus(): CallStatus
    fun getScreenState(): ScreenState
    fun getMobilityStatus(): MobilityStatus
}
