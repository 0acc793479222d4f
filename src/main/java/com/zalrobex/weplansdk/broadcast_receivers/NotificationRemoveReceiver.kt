/*
 * Handles a broadcast that removes the SDK notification, and builds the intent that triggers it.
 * The action string is prefixed with the host package name, and the receiver removes the
 * notification only when a context is present and notifications are available.
 */
package com.zalrobex.weplansdk.broadcast_receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.ContextHelper
import com.zalrobex.weplansdk.view.notification.NotificationHelper

class NotificationRemoveReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        // A null context or unavailable notifications make the receiver do nothing, not even log.
        if (context != null && ContextHelper.isNotificationAvailable(context)) {
            NotificationHelper.removeNotification(context)
            Logger.info("Removing notification!!!!!!!")
        }

    }

    companion object Companion {

        /**
         * Prefixing the package name keeps the action distinct per host app, e.g.
         * "<package>.com.zalrobex.sdk.notification.remove".
         */
        fun getActionName(context: Context) = context.packageName + ".com.zalrobex.sdk.notification.remove"

        /**
         * The action given to the constructor is overwritten inside apply, so the intent carries
         * the package-prefixed action from getActionName.
         */
        fun createRemoveIntent(context: Context): Intent = Intent("com.zalrobex.sdk.notification.remove").apply {
            action = getActionName(context)
        }

    }

}
