package com.zalrobex.weplansdk

/**
 * The kind of a call, with the call log's type codes.
 */
enum class CallType2(val value: Int) {
    UNKNOWN(0), INCOMING(1), OUTGOING(2), MISSED(3);

    companion object {
        fun from(value: Int): CallType2 = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
