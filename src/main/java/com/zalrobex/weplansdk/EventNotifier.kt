package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.weplansdk.service.TardisServiceSingleton

/**
 * Tells the running TardisService about an event, as the action with value in arg1.
 */
object EventNotifier {
    fun notify(context: Context, action: SdkAction, value: Int) {
        TardisServiceSingleton.getSdkService(context).send(action, value)
    }
}
