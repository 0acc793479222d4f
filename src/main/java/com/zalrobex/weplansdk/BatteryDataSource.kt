package com.zalrobex.weplansdk

interface BatteryDataSource {
    /**
     * A stored battery slot that folds each battery reading into it.
     */
    interface BatteryItem {
        fun update(batteryStatus: BatteryInfo)
    }
}
