package com.zalrobex.weplansdk

/**
 * The identity of a cell: operator codes, area code (LAC or TAC) and cell id. A value that was not
 * read is CellDataConverter.UNAVAILABLE.
 */
data class CellIdentity(val type: CellType, val mcc: Int, val mnc: Int, val areaCode: Int, val cellId: Long)
