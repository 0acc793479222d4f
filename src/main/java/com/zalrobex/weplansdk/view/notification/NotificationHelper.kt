package com.zalrobex.weplansdk.view.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * The SDK's ongoing notification, shown while its service runs in the foreground.
 */
object NotificationHelper {

    const val NOTIFICATION_ID = 27071987
    private const val CHANNEL_ID = "weplan_sdk_channel"

    private fun appName(context: Context): CharSequence =
        context.applicationInfo.loadLabel(context.packageManager)

    /**
     * Creates the low importance channel the notification is posted to (Oreo on).
     */
    fun initChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, appName(context), NotificationManager.IMPORTANCE_LOW)
            )
        }
    }

    fun createNotification(context: Context): NotificationCompat.Builder =
        NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(appName(context))
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)

    fun removeNotification(context: Context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }
}
