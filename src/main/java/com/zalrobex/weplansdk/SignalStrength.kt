package com.zalrobex.weplansdk

/**
 * The signal of a cell in dBm and as Android's 0 to 4 level.
 */
data class SignalStrength(val dbm: Int, val level: Int)
