package com.zalrobex.utils.date

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object WeplanDateUtils {

    @Volatile
    private var zone: TimeZone? = null

    /**
     * Reads the device zone and follows its changes, so local dates use the zone in force. Later
     * calls change nothing.
     */
    @Synchronized
    fun init(context: Context) {
        if (zone != null) return
        zone = TimeZone.getDefault()
        context.applicationContext.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                zone = TimeZone.getDefault()
            }
        }, IntentFilter(Intent.ACTION_TIMEZONE_CHANGED))
    }

    fun localZone(): TimeZone = zone ?: TimeZone.getDefault()

    fun nowMillis(): Long = System.currentTimeMillis()

    /**
     * "yyyy-MM-dd HH:mm:ss" in the date's own zone.
     */
    fun formatDateTime(date: WeplanDate): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone(date.timezone) }
        .format(date.millis)
}
