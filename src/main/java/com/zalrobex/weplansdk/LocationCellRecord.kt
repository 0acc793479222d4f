package com.zalrobex.weplansdk

/**
 * A stored location cell.
 */
interface LocationCellRecord : LocationCell {
    val sdkVersion: Int
    val sdkVersionName: String
}
