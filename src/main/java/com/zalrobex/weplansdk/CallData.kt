package com.zalrobex.weplansdk

/**
 * A stored call.
 */
interface CallData : CallEvent {
    fun cellDataList(): List<CellData2>
}
