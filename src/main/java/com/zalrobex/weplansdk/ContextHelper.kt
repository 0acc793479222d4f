package com.zalrobex.weplansdk

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object ContextHelper {

    fun isNotificationAvailable(context: Context): Boolean =
        context.getSystemService(Context.NOTIFICATION_SERVICE) != null

    /**
     * Available, and not turned off for this app by the user.
     */
    fun isNotificationEnabled(context: Context): Boolean =
        isNotificationAvailable(context) && NotificationManagerCompat.from(context).areNotificationsEnabled()
}
