package com.zalrobex.weplansdk.service

import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.zalrobex.utils.logger.Logger

internal object MessengerUtils {

    /**
     * A host that died or went away is only logged, so the caller carries on.
     */
    fun sendMessageSafely(messenger: Messenger, message: Message) {
        try {
            messenger.send(message)
        } catch (e: RemoteException) {
            Logger.warning("Host messenger unreachable: %s", e.toString())
        }
    }
}
