package com.zalrobex.weplansdk

interface AppUsageDataSource {
    /**
     * A stored usage slot that adds each app usage event into it.
     */
    interface UsageItem {
        fun update(cellSnapshot: CellSnapshot, appUsage: AppUsageEvent, mnc: Int)
    }
}
