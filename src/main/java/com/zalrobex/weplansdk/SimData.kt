package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * A SIM of the device and the account ids it belongs to.
 */
interface SimData {
    fun getIccId(): String?
    fun getMcc(): Int
    fun getMnc(): Int
    fun getCountryIso(): String?
    fun getCarrierName(): String?
    fun getDisplayName(): String?
    fun getWeplanAccountId(): Int
    fun getRelationLinePlanId(): Int
    fun getRelationWeplanDevice(): Int

    /**
     * A SIM read from the device is new, so it is created now.
     */
    fun getCreationDate(): WeplanDate = WeplanDate(WeplanDateUtils.nowMillis())
}
