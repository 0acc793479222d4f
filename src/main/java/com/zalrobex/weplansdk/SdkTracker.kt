/*
 * Logs every report and, once register has been called, also stores it as a LogInfo row. Reports
 * made before registration only reach the logger.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.database.DatabaseHelper
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LogInfo

/**
 * Keeps the SDK's error reports as LogInfo rows, once a context was registered.
 */
object SdkTracker {

    @Volatile
    private var context: Context? = null

    fun register(context: Context) {
        this.context = context.applicationContext
    }

    fun report(message: String, throwable: Throwable? = null) {
        if (throwable != null) Logger.error(throwable, message) else Logger.warning(message)
        context?.let {
            // The row is written on the calling thread, which includes the uncaught-exception
            // handler that SdkMonitor installs.
            DatabaseHelper.getInstance(it).getDao(LogInfo::class.java).create(LogInfo()(message, throwable))
        }
    }
}
