/*
 * Logs a warning and re-runs the SDK's extra initialization whenever this receiver is triggered.
 */
package com.zalrobex.weplansdk.broadcast_receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.ExtrasInitializer

class UpgradeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        Logger.warning("WEPLAN SDK UpgradeReceiver onReceive")

        ExtrasInitializer.initialize(context)
    }
}
