package com.zalrobex.weplansdk

/**
 * The ids the account was given at registration, and its opt-in.
 */
interface ExtraData {
    val weplanAccountId: Int
    val relationLinePlanId: Int
    val relationWeplanDeviceId: Int

    fun isOptIn(): Boolean

    /**
     * An account that was never registered has no ids yet (0).
     */
    fun hasValidData(): Boolean = weplanAccountId > 0 && relationLinePlanId > 0
}
