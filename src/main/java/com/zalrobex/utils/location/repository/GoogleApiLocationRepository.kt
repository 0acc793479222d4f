/*
 * Puts the fused location provider behind WeplanLocationRepository and passes location results and
 * availability changes to a shared list of listeners. The first listener added starts a single
 * update request built from the current settings, and removing the last listener stops it.
 * Updating settings persists and caches them, and restarts the request when listeners exist.
 * Settings are read once from the data source and cached, with the repository defaults used when
 * it returns null. Every provider call first checks coarse or fine location permission; without it
 * the call returns false or null, or does nothing. isLocationAvailable and the blocking
 * getLastLocation use Tasks.await, so they must run off the main thread.
 */
package com.zalrobex.utils.location.repository

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationCallback
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.repository.datasource.LocationSettingsDataSource
import com.zalrobex.utils.logger.Logger
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks

internal class GoogleApiLocationRepository(context: Context,
                                           private val locationSettingsDataSource: LocationSettingsDataSource<WeplanLocationSettings>
) : WeplanLocationRepository {

    /**
     * Kept as given; the provider client uses it directly and the permission checks use its
     * applicationContext.
     */
    private val appContext: Context
    /**
     * The client, listener list and callback are all created on first use, so constructing the
     * repository makes no Play Services call.
     */
    private val clientLazy = lazy { LocationServices.getFusedLocationProviderClient(appContext) }
    private val listenersLazy = lazy { arrayListOf<WeplanLocationResultListener>() }
    /**
     * One callback object serves every listener, and each event is passed on to a snapshot of the
     * list.
     */
    private val locationCallbackLazy = lazy {
        object : LocationCallback() {

            override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
                locationAvailability?.let { availability ->
                    listeners.toList().forEach {
                        it.onLocationAvailabilityChange(availability.isLocationAvailable)
                    }
                }
            }

            override fun onLocationResult(locationResult: LocationResult?) {
                locationResult?.let { result ->
                    val wrapped = WrappedLocationResult(result, getCurrentSettings())
                    listeners.toList().forEach {
                        it.onLocationResult(wrapped)
                    }
                }
            }
        }
    }

    /**
     * Null until getCurrentSettings gets a non-null value or updateSettings runs, and read and
     * written only inside those two synchronized methods.
     */
    private var cachedSettings: WeplanLocationSettings? = null

    private val client: FusedLocationProviderClient
        get() = clientLazy.value

    private val listeners: MutableList<WeplanLocationResultListener>
        get() = listenersLazy.value

    private val locationCallback: LocationCallback
        get() = locationCallbackLazy.value

    /**
     * Loads settings on a background thread so the first data-source read does not block the
     * caller building this object.
     */
    init {
        appContext = context
        doAsync {
            getCurrentSettings()
        }
    }

    /**
     * Maps each settings field onto the matching LocationRequest setter. maxEvents becomes the
     * number of updates, and the expiration duration ends the request after that time.
     */
    private fun createLocationRequest(weplanLocationSettings: WeplanLocationSettings): LocationRequest {
        return LocationRequest.create()
            .apply {
                setPriority(weplanLocationSettings.priority.toGoogleLocationPriority())
                setInterval(weplanLocationSettings.intervalInMillis)
                setFastestInterval(weplanLocationSettings.minIntervalInMillis)
                setMaxWaitTime(weplanLocationSettings.maxWaitTime)
                setNumUpdates(weplanLocationSettings.maxEvents)
                setExpirationDuration(weplanLocationSettings.expirationDurationInMillis)
            }
    }

    private fun hasFineLocationPermission():Boolean {
        return checkPermission(appContext.applicationContext, "android.permission.ACCESS_FINE_LOCATION")
    }

    private fun hasCoarseLocationPermission():Boolean {
        return checkPermission(appContext.applicationContext, "android.permission.ACCESS_COARSE_LOCATION")
    }

    private fun hasLocationPermission():Boolean {
        return hasCoarseLocationPermission() || hasFineLocationPermission()
    }

    /**
     * Checks the cache first, then the data source (whose result is cached), then the default. A
     * null from the data source leaves the cache null, so the next call asks the data source
     * again.
     */
    @Synchronized
    override fun getCurrentSettings(): WeplanLocationSettings = (cachedSettings)
        ?: locationSettingsDataSource.get().apply { cachedSettings = this } ?: WeplanLocationRepository.defaultSettings


    @SuppressLint("MissingPermission")
    override fun isLocationAvailable(): Boolean {
        return if (hasLocationPermission()) {
            // Blocks until the provider answers, and a null answer counts as unavailable.
            Tasks.await(client.locationAvailability)?.isLocationAvailable ?: false
        } else {
            false
        }
    }

    /**
     * Updates stop only when the list becomes empty, which keeps the shared request running for
     * the remaining listeners.
     */
    override fun removeListener(listener: WeplanLocationResultListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            client.removeLocationUpdates(locationCallback)
        }
    }

    @Synchronized
    @SuppressLint("MissingPermission")
    override fun updateSettings(settings: WeplanLocationSettings) {
        // The new settings are stored and cached before the restart, so the request built later
        // inside doAsync picks them up through getCurrentSettings.
        locationSettingsDataSource.update(settings)
        cachedSettings = settings

        if (hasLocationPermission() && listeners.isNotEmpty()) {
            client.removeLocationUpdates(locationCallback)
            doAsync {
                uiThread {
                    // A null Looper makes the provider deliver callbacks on the looper of the
                    // thread that registers, here the one used by uiThread.
                    client.requestLocationUpdates(createLocationRequest(getCurrentSettings()), locationCallback, null)
                }
            }
        }

        Logger.Log.info("Updating LocationSettings to: " + settings.toJsonString())
    }

    @SuppressLint("MissingPermission")
    override fun addLocationListener(listener: WeplanLocationResultListener) {
        // Without permission the listener is dropped, not queued for later.
        if(hasLocationPermission()) {
            listeners.add(listener)
            // Only the first listener starts updates, and later listeners join the request that is
            // already running.
            if (listeners.size == 1) {
                doAsync {
                    // Settings are read on the background thread because getCurrentSettings may
                    // reach the data source.
                    val locationRequest = createLocationRequest(getCurrentSettings())
                    uiThread {
                        client.requestLocationUpdates(locationRequest, locationCallback, null)
                    }
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun getLastLocation():WeplanLocation? {
        return if(hasLocationPermission()) {
            // Blocks for the provider's last known fix, and returns null when none is known.
            Tasks.await(client.lastLocation)?.let { WrappedLocation(it) } ?: null
        } else {
            null
        }
    }

    @SuppressLint("MissingPermission")
    override fun getLastLocation(callback:WeplanLocationCallback) {
        if (hasLocationPermission()) {
            doAsync {
                val location = Tasks.await(client.lastLocation)?.let { WrappedLocation(it) } ?: null
                uiThread {
                    callback.onLatestLocationAvailable(location)
                }
            }
        } else {
            callback.onLatestLocationAvailable(null)
        }
    }

    /**
     * The when expression must cover all four priorities, so a new enum value will not compile
     * until it is mapped here.
     */
    private fun WeplanLocationSettings.LocationPriority.toGoogleLocationPriority():Int = when(this) {
        WeplanLocationSettings.LocationPriority.BalancedPowerAccuracy -> LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        WeplanLocationSettings.LocationPriority.HighAccuracy -> LocationRequest.PRIORITY_HIGH_ACCURACY
        WeplanLocationSettings.LocationPriority.LowPower -> LocationRequest.PRIORITY_LOW_POWER
        WeplanLocationSettings.LocationPriority.NoPower -> LocationRequest.PRIORITY_NO_POWER
    }

    /**
     *@see {Context.checkPermission}
     */
    private fun checkPermission(context:Context, permission:String?):Boolean {
        if (permission == null) {
            throw IllegalArgumentException("permission is null")
        }
        // Passing this process's pid and uid asks whether the app itself holds the permission.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
    }
}
