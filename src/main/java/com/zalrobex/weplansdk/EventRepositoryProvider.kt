/*
 * Provides two process-wide observables: opt-in status, fed by callers of notify, and screen
 * state, fed by a broadcast receiver. EventObservable keeps its listeners in a copy-on-write list,
 * so notify can run while listeners attach or detach. The screen receiver is registered on the
 * first attach and stays registered after listeners detach.
 */
package com.zalrobex.weplansdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.util.concurrent.CopyOnWriteArrayList

interface EventListener<T> {
    fun onEvent(event: T)
}

/**
 * Passes each event to the listeners attached at that time, in attach order.
 */
open class EventObservable<T> {
    /**
     * notify iterates a snapshot, so a listener detached during delivery may still get the current
     * event. A listener attached twice gets each event twice, and detach removes one occurrence.
     */
    private val listeners = CopyOnWriteArrayList<EventListener<T>>()

    open fun attach(listener: EventListener<T>) {
        listeners.add(listener)
    }

    fun detach(listener: EventListener<T>) {
        listeners.remove(listener)
    }

    /**
     * Keep the returned wrapper to detach later; the lambda itself cannot be detached.
     */
    fun subscribe(onEvent: (T) -> Unit): EventListener<T> = object : EventListener<T> {
        override fun onEvent(event: T) = onEvent(event)
    }.also { attach(it) }

    fun notify(event: T) = listeners.forEach { it.onEvent(event) }
}

enum class OptInStatus { OptIn, OptOut }

/**
 * The SDK's event sources, one set per process: the account's opt-in and the screen state.
 */
class EventRepositoryProvider private constructor(private val context: Context) {

    private val optIn = EventObservable<OptInStatus>()

    /**
     * Listens to the screen on/off broadcasts from the first attached listener on.
     */
    private val screen = object : EventObservable<ScreenState>() {
        private var receiver: BroadcastReceiver? = null

        // Synchronized so concurrent first attaches register a single receiver.
        @Synchronized
        override fun attach(listener: EventListener<ScreenState>) {
            super.attach(listener)
            if (receiver == null) {
                receiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        // Any action other than screen on, that is screen off, maps to INACTIVE.
                        notify(if (intent.action == Intent.ACTION_SCREEN_ON) ScreenState.ACTIVE else ScreenState.INACTIVE)
                    }
                }
                context.registerReceiver(receiver, IntentFilter(Intent.ACTION_SCREEN_ON).apply {
                    addAction(Intent.ACTION_SCREEN_OFF)
                })
            }
        }
    }

    fun observable(): EventObservable<OptInStatus> = optIn

    fun screenState(): EventObservable<ScreenState> = screen

    companion object {
        private var instance: EventRepositoryProvider? = null

        /**
         * The application context is kept, so the instance holds no activity. Later callers get
         * the first instance whatever context they pass.
         */
        @Synchronized
        fun from(context: Context): EventRepositoryProvider =
            instance ?: EventRepositoryProvider(context.applicationContext).also { instance = it }
    }
}
