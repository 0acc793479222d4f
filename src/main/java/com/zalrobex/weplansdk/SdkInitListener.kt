package com.zalrobex.weplansdk

import com.zalrobex.weplansdk.init.WeplanSdkException

/**
 * Told once the SDK's registration succeeded or failed.
 */
interface SdkInitListener {
    fun onSdkInitOk()
    fun onSdkInitError(e: WeplanSdkException)
}
