package com.zalrobex.weplansdk

/**
 * Values that stand for data that was not read. The SSID is the one Android reports when it is
 * hidden from the app.
 */
enum class DefaultValues(val value: String) {
    Ssid("<unknown ssid>")
}
