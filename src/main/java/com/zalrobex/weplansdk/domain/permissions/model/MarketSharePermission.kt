/*
 * Reports whether the market share permission is granted by reading a stored boolean preference
 * rather than asking Android.
 */
package com.zalrobex.weplansdk.domain.permissions.model

import android.content.Context
import com.zalrobex.weplansdk.PreferencesManager
import com.zalrobex.weplansdk.PreferencesManagerProvider

internal class MarketSharePermission(context: Context) : PermissionChecker {

    companion object {

    }

    /**
     * Built on first use, so the preferences provider is not touched until isGranted is read.
     */
    private val preferencesManager: PreferencesManager by lazy {
        PreferencesManagerProvider.get(context)
    }

    val isGranted: Boolean
        get() {
            // It is read fresh on each access, and a missing key counts as not granted.
            return preferencesManager.getBoolean("market_share_permission", false)
        }
}
