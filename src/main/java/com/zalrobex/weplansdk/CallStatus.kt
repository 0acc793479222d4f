package com.zalrobex.weplansdk

/**
 * The phone's call state, with Android's call state codes.
 */
enum class CallStatus(val value: Int) {
    Unknown(-1), Idle(0), Ringing(1), Offhook(2);

    companion object {
        fun fromValue(value: Int): CallStatus = values().firstOrNull { it.value == value } ?: Unknown
    }
}
