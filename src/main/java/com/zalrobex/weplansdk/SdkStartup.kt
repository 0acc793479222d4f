package com.zalrobex.weplansdk

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.broadcast_receivers.BootReceiver
import com.zalrobex.weplansdk.broadcast_receivers.UpgradeReceiver
import com.zalrobex.weplansdk.database.DatabaseHelper

object SdkComponentInitializer {
    /**
     * Opens the SDK's database, creating or upgrading it before anything writes to it.
     */
    fun initialize(context: Context) {
        DatabaseHelper.getInstance(context.applicationContext).writableDatabase
    }
}

/**
 * Reports uncaught exceptions through SdkTracker before the previous handler runs.
 */
class SdkMonitor internal constructor() {
    fun start() = synchronized(SdkMonitor::class.java) {
        if (!installed) {
            installed = true
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
                SdkTracker.report(message = "Uncaught exception in ${thread.name}", throwable = throwable)
                previous?.uncaughtException(thread, throwable)
            }
        }
    }

    private companion object {
        var installed = false
    }
}

object SdkMonitorFactory {
    fun create(context: Context): SdkMonitor = SdkMonitor()
}

object SdkPreloader {
    /**
     * Loads the time zone data off the main thread, so the first dates are quick.
     */
    fun preload() {
        doAsync { WeplanDateUtils.formatDateTime(WeplanDate(WeplanDateUtils.nowMillis()).toLocalDate()) }
    }
}

object SdkBootstrap {
    /**
     * Enables the boot and upgrade receivers (declared disabled), so the SDK comes back after a
     * reboot or an update once it has been started.
     */
    fun start(context: Context) {
        listOf(BootReceiver::class.java, UpgradeReceiver::class.java).forEach {
            context.packageManager.setComponentEnabledSetting(
                ComponentName(context, it),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }
}
