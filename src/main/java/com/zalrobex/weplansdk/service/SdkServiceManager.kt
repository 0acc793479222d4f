/*
 * Sends SdkAction messages to TardisService. Once connected, send posts a message straight away.
 * Before that, send queues the message in pending and starts a bind. onServiceConnected flushes
 * the queue under the same lock that send holds, so no concurrent send can slip ahead of the
 * queued messages.
 */
package com.zalrobex.weplansdk.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import com.zalrobex.weplansdk.SdkAction

/**
 * Talks to TardisService through the Messenger it returns on bind. Binding does not create the
 * service: messages wait until it runs and are then sent in order.
 */
internal class SdkServiceManager(context: Context) {

    private val appContext = context.applicationContext
    private val pending = mutableListOf<Message>()
    private var service: Messenger? = null
    private var binding = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            binder ?: return
            synchronized(this@SdkServiceManager) {
                service = Messenger(binder)
                pending.forEach { MessengerUtils.sendMessageSafely(service!!, it) }
                pending.clear()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            synchronized(this@SdkServiceManager) { service = null }
        }
    }

    @Synchronized
    fun send(action: SdkAction, arg1: Int = 0, arg2: Int = 0) {
        val message = Message.obtain(null, action.code, arg1, arg2)
        val messenger = service
        if (messenger != null) {
            MessengerUtils.sendMessageSafely(messenger, message)
            return
        }
        pending.add(message)
        // binding stays false when bindService fails, so the next send tries again. After a
        // disconnect it stays true, so messages queue until the system connects again.
        if (!binding) {
            binding = appContext.bindService(Intent(appContext, TardisService::class.java), connection, 0)
        }
    }
}
