/*
 * Always returns an ActivityRecognitionManager, so callers depend only on the MobilityManager
 * interface.
 */
package com.zalrobex.weplansdk.repository.mobility

import android.content.Context
import com.zalrobex.weplansdk.MobilityManager
import com.zalrobex.weplansdk.PreferencesManager

class MobilityManagerFactory {
    companion object {
        fun create(context: Context, preferencesManager: PreferencesManager): MobilityManager {
            return ActivityRecognitionManager(context, preferencesManager)
        }
    }
}
