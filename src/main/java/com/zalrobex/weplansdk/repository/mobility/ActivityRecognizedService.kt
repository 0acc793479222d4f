/*
 * Receives the PendingIntent registered by ActivityRecognitionManager. It pulls the transition
 * events out of the intent and sends the newest status to the app's mobility manager, which stores
 * it and notifies listeners. It also raises an SDK mobility-change event.
 */
package com.zalrobex.weplansdk.repository.mobility

import android.app.IntentService
import android.content.Intent
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.EventNotifier
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.SdkAction
import com.zalrobex.weplansdk.getRepositoryBackground
import com.zalrobex.weplansdk.getSdkContext
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult

class ActivityRecognizedService : IntentService("LocatoramaActivityRecognizedService") {

    /**
     * Only the newest (last) event in the batch is used. An empty batch changes no status and
     * sends no notification.
     */
    private fun handleTransitionEvents(events: List<ActivityTransitionEvent>) {
        val lastEvent = events.lastOrNull()
        lastEvent?.let {
            // The value from m() on the event is converted to a MobilityStatus.
            val status = MobilityStatus.get(it.m())
            applicationContext.getRepositoryBackground().getMobilityManager().setMobilityStatus(status)
            // The event carries the integer activity type, not the status object.
            EventNotifier.notify(this.getSdkContext(), SdkAction.NotifyMobilityStatusChange, status.getActivityType())
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        Logger.Log.info("Activity transition detected")
        // Intents without a transition result are only logged.
        if (ActivityTransitionResult.hasResult(intent)) {
            val result = ActivityTransitionResult.extractResult(intent)
            // A null result becomes an empty list, which leaves the status unchanged.
            handleTransitionEvents(result?.transitionEvents ?: listOf())
        }
    }

}
