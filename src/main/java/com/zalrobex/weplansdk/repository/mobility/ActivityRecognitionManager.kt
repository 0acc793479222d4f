/*
 * Keeps the device's current mobility status from the platform's activity-transition updates,
 * storing it in preferences and passing it to registered listeners. startRecognition first resets
 * the status to UNINITIALIZED, then registers a PendingIntent that starts
 * ActivityRecognizedService. That service later feeds each detected status back through
 * setMobilityStatus.
 */
package com.zalrobex.weplansdk.repository.mobility

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.MobilityListener
import com.zalrobex.weplansdk.MobilityManager
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.PreferencesManager
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest

class ActivityRecognitionManager(private val context: Context,
                                 private val preferences: PreferencesManager): MobilityManager {

    /**
     * Listeners are called in the order they were added. Adding one listener twice gets it called
     * twice, and removeListener drops only its first occurrence.
     */
    private val listeners: MutableList<MobilityListener> = mutableListOf()

    /**
     * With no argument, this subscribes to entering each status the device service reports
     * transitions for.
     */
    private fun buildTransitionRequest(newStatus: List<MobilityStatus> = listOf(MobilityStatus.IN_VEHICLE, MobilityStatus.ON_BICYCLE,
            MobilityStatus.ON_FOOT, MobilityStatus.STILL, MobilityStatus.WALKING, MobilityStatus.RUNNING)): ActivityTransitionRequest {
        val transitions = mutableListOf<ActivityTransition>()

        // Each status in the list becomes one ENTER transition, so the six-status default builds a
        // request with six transitions.
        for(status in newStatus) {
            transitions.add(
                ActivityTransition.Builder()
                    .b(status.getActivityType())
                    .a(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                    .build()
            )
        }

        return ActivityTransitionRequest(transitions)
    }

    override fun startRecognition() {
        Logger.Log.tag("MobilityStatus").info("Init ActivityRecognitionManager")
        // Listeners and stored preferences show UNINITIALIZED until the first transition event
        // arrives.
        setMobilityStatus(MobilityStatus.UNINITIALIZED)

        val intent = Intent(context, ActivityRecognizedService::class.java)

        // Request code 777 and the same Intent with FLAG_UPDATE_CURRENT mean repeated calls reuse
        // and update one PendingIntent instead of creating another.
        val pending = PendingIntent.getService(context, 777, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        ActivityRecognitionClient(context).requestActivityTransitionUpdates(buildTransitionRequest(), pending)
    }

    override fun setMobilityStatus(mobilityStatus: MobilityStatus) {
        Logger.Log.tag("MobilityStatus").info("Set MobilityStatus to ${mobilityStatus.getStatusName()} (${mobilityStatus.getActivityType()})")
        // Preferences are written asynchronously, but listeners run at once on the caller's
        // thread, so a listener may run before the new values are stored.
        doAsync {
            // Both the numeric activity type and the status name are stored, under the two keys in
            // the companion object.
            preferences.saveIntPreference(PREF_MOBILITY, mobilityStatus.getActivityType())
            preferences.saveStringPreference(PREF_MOBILITY_NAME, mobilityStatus.getStatusName())
        }
        listeners.forEach {
            it.onMobilityStatusChanged(mobilityStatus)
        }
    }

    override fun addListener(mobilityListener: MobilityListener) {
        listeners.add(mobilityListener)
    }

    override fun removeListener(mobilityListener: MobilityListener) {
        listeners.remove(mobilityListener)
    }

    companion object {
        const val PREF_MOBILITY = "LatestMobilitySdkStatus"
        const val PREF_MOBILITY_NAME = "LatestMobilitySdkStatusName"
    }
}
