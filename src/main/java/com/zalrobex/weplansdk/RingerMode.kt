package com.zalrobex.weplansdk

/**
 * The ringer mode, with Android's ringer mode codes.
 */
enum class RingerMode(val value: Int) {
    Unknown(-1), Silent(0), Vibrate(1), Normal(2);

    companion object {
        fun fromValue(value: Int): RingerMode = values().firstOrNull { it.value == value } ?: Unknown
    }
}
