/*
 * Lazily creates one SdkServiceManager from the first context passed and returns it on every later
 * call.
 */
package com.zalrobex.weplansdk.service

import android.content.Context

internal object TardisServiceSingleton {
    private var instance: SdkServiceManager? = null
    fun getSdkService(context: Context): SdkServiceManager {
        if (instance == null) {
            instance = SdkServiceManager(context)
        }
        return instance!!
    }
}
