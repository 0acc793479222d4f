package com.zalrobex.weplansdk

import android.content.Context

object WeplanSdk {

    object Settings {
        /**
         * Whether the SDK notification may be shown, as read on creation or on the last refresh.
         */
        class Notification(private val context: Context) {
            @Volatile
            private var enabled = ContextHelper.isNotificationEnabled(context)

            fun isEnabled(): Boolean = enabled

            fun refresh() {
                enabled = ContextHelper.isNotificationEnabled(context)
            }
        }
    }

    object SdkLifecycle {
        internal const val PREF_RUNNING = "SdkLifecycleRunning"

        /**
         * True once SdkStarter started the SDK, until it is stopped.
         */
        fun isRunning(context: Context): Boolean =
            PreferencesManagerProvider.get(context).getBoolean(PREF_RUNNING, false)
    }
}
