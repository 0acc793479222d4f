package com.zalrobex.weplansdk

/**
 * A stored Wi-Fi scan of a line plan.
 */
interface ScanWifiReadable : DeviceSnapshot {
    val id: Int
    val idRelationLinePlan: Int
    val sdkVersion: Int
    val sdkVersionName: String
}
