package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.weplansdk.service.TardisService

object ExtrasInitializer {

    /**
     * Starts TardisService again with the stored credentials, when the SDK was started and not
     * stopped.
     */
    fun initialize(context: Context) {
        if (WeplanSdk.SdkLifecycle.isRunning(context)) {
            val credentials = RepositoryLocator.from(context).configs().credentials()
            context.startService(
                TardisService.newIntent(context, credentials?.clientId ?: "", credentials?.clientSecret ?: "")
            )
        }
    }
}
