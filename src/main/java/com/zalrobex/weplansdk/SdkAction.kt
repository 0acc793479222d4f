package com.zalrobex.weplansdk

/**
 * What a message to TardisService asks for (Message.what).
 */
enum class SdkAction(val code: Int) {
    Unknown(0),
    Init(1),
    ReattachNotification(2),
    NotifyMobilityStatusChange(3);

    companion object {
        fun fromCode(code: Int): SdkAction = values().firstOrNull { it.code == code } ?: Unknown
    }
}

/**
 * What a message from TardisService to its host is about (Message.what).
 */
enum class MessageType(val code: Int) {
    Init(10)
}

/**
 * The outcome a message to the host carries (Message.arg1).
 */
enum class SdkEvent(val code: Int) {
    Ok(1),
    Error(2),
    Settings(3)
}

/**
 * Intent actions TardisService handles in onStartCommand.
 */
enum class ServiceActions(val action: String) {
    holdOn("com.zalrobex.weplansdk.action.HOLD_ON")
}
