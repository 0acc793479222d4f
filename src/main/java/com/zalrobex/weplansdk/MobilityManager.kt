package com.zalrobex.weplansdk

/**
 * Keeps the device's mobility status (still, walking, in a vehicle...) and tells listeners when it
 * changes.
 */
interface MobilityManager {
    fun startRecognition()
    fun setMobilityStatus(mobilityStatus: MobilityStatus)
    fun addListener(mobilityListener: MobilityListener)
    fun removeListener(mobilityListener: MobilityListener)
}

interface MobilityListener {
    fun onMobilityStatusChanged(mobilityStatus: MobilityStatus)
}
