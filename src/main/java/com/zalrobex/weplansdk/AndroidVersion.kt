package com.zalrobex.weplansdk

import android.os.Build

object AndroidVersion {

    /**
     * The SDK runs from Lollipop on.
     */
    fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    /**
     * Before Oreo, background services are not limited by the system.
     */
    fun isLegacy(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.O

    fun isUsageStatsSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}
