package com.zalrobex.weplansdk

/**
 * A stored app session of a line plan.
 */
interface ThroughputInfo : AppSessionData {
    val idRelationLinePlan: Int
    val sdkVersion: Int
    val sdkVersionName: String?
}
