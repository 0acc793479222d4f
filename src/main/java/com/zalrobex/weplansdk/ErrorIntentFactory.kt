package com.zalrobex.weplansdk

import android.content.Intent

/**
 * Builds the broadcast that reports an error of the SDK.
 */
object ErrorIntentFactory {

    const val ACTION = "com.zalrobex.weplansdk.action.ERROR"
    const val EXTRA_MESSAGE = "message"
    const val EXTRA_EXCEPTION = "exception"

    fun create(exception: Exception, message: String): Intent =
        Intent(ACTION).putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_EXCEPTION, exception)
}
