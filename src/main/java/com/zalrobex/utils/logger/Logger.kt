/*
 * Sends SDK log lines to Android's Log. The top-level functions always use the fixed tag, tag()
 * gives a writer with any other tag, and the nested Log object forwards to these functions.
 */
package com.zalrobex.utils.logger

/**
 * The SDK's log, written to Android's log. Messages with arguments are String.format patterns.
 */
object Logger {

    private const val TAG = "WeplanSdk"

    fun tag(tag: String): Tagged = Tagged(tag)

    /**
     * Each call builds a new Tagged for the fixed tag. Debug output is only reachable through
     * tag().
     */
    fun info(message: String, vararg args: Any?) = Tagged(TAG).info(message, *args)

    fun warning(message: String, vararg args: Any?) = Tagged(TAG).warning(message, *args)

    fun error(throwable: Throwable, message: String, vararg args: Any?) = Tagged(TAG).error(throwable, message, *args)

    class Tagged(private val tag: String) {
        // Formats only when arguments are given. With no arguments, text such as "Loaded 100%" is
        // logged as is. With arguments, a pattern that does not fit them throws from
        // String.format.
        private fun text(message: String, args: Array<out Any?>) = if (args.isEmpty()) message else String.format(message, *args)

        fun debug(message: String, vararg args: Any?) { android.util.Log.d(tag, text(message, args)) }

        fun info(message: String, vararg args: Any?) { android.util.Log.i(tag, text(message, args)) }

        fun warning(message: String, vararg args: Any?) { android.util.Log.w(tag, text(message, args)) }

        // The throwable goes to Log.e, which appends its stack trace to the message.
        fun error(throwable: Throwable, message: String, vararg args: Any?) { android.util.Log.e(tag, text(message, args), throwable) }
    }

    /**
     * The same log under the name the service code imports.
     */
    object Log {
        fun tag(tag: String): Tagged = Logger.tag(tag)

        fun info(message: String, vararg args: Any?) = Logger.info(message, *args)
    }
}
