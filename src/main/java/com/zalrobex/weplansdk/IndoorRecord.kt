package com.zalrobex.weplansdk

/**
 * A stored device snapshot of a line plan.
 */
interface IndoorRecord : IndoorDataSnapshot {
    val idRelationLinePlan: Int
    val sdkVersion: Int
    val sdkVersionName: String
}
