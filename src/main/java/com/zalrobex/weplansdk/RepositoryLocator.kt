/*
 * Wires the SDK's repositories together. RepositoryLocator hands out the credential store. One
 * RepositoryBackground per process, created on first request through a synchronized global, shares
 * a single preferences manager between the mobility manager and the location repository. The
 * location repository keeps its settings as JSON in those preferences. LastLocationListener holds
 * the newest fix it was given, which SdkActionExecutor attaches to mobility snapshots. The public
 * entry points reduce the context to the application context.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationResult
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.repository.GoogleApiLocationRepository
import com.zalrobex.utils.location.repository.datasource.LocationSettingsDataSource
import com.zalrobex.weplansdk.database.DatabaseHelper
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SdkConfig
import com.zalrobex.weplansdk.repository.mobility.MobilityManagerFactory

class RepositoryLocator private constructor(private val context: Context) {

    /**
     * Each call builds a new SdkConfigRepository, and all of them read the same table.
     */
    fun configs(): SdkConfigRepository = SdkConfigRepository(context)

    companion object {
        fun from(context: Context): RepositoryLocator = RepositoryLocator(context.applicationContext)
    }
}

/**
 * The client id and secret, kept in the single SdkConfig row.
 */
class SdkConfigRepository internal constructor(context: Context) {

    private val dao by lazy { DatabaseHelper.getInstance(context).getDao(SdkConfig::class.java) }

    /**
     * The first SdkConfig row serves directly as the credentials; this is null before the first
     * save.
     */
    fun credentials(): SdkCredentials? = dao.queryBuilder().queryForFirst()

    fun save(credentials: SdkCredentials) {
        // Reusing the first row keeps a single row, so a later save overwrites the credentials
        // instead of adding another.
        dao.createOrUpdate((dao.queryBuilder().queryForFirst() ?: SdkConfig())(credentials))
    }
}

/**
 * The repositories the SDK's background work shares, one set per process.
 */
class RepositoryBackground internal constructor(context: Context) {

    private val preferences = PreferencesManagerProvider.get(context)

    /**
     * Built on first use, so neither the mobility manager nor the location repository is created
     * until asked for.
     */
    private val mobilityManagerLazy: MobilityManager by lazy { MobilityManagerFactory.create(context, preferences) }

    private val locationRepositoryLazy: WeplanLocationRepository by lazy {
        GoogleApiLocationRepository(context, PreferencesLocationSettingsDataSource(preferences))
    }

    private val lastLocationListener = LastLocationListener()

    fun getMobilityManager(): MobilityManager = mobilityManagerLazy

    fun getLocationRepository(): WeplanLocationRepository = locationRepositoryLazy

    fun getLastLocationListener(): LastLocationListener = lastLocationListener
}

/**
 * Remembers the newest fix delivered to it.
 */
class LastLocationListener : WeplanLocationResultListener {
    /**
     * Volatile so a fix written on the callback thread is seen by readers on other threads.
     */
    @Volatile
    var lastLocation: WeplanLocation? = null
        private set

    override fun onLocationAvailabilityChange(available: Boolean) {}

    override fun onLocationResult(locationResult: WeplanLocationResult) {
        // A result with no last location keeps the previous fix rather than clearing it.
        locationResult.lastLocation?.let { lastLocation = it }
    }
}

/**
 * The location settings, kept as JSON in the SDK's preferences.
 */
internal class PreferencesLocationSettingsDataSource(private val preferences: PreferencesManager) :
    LocationSettingsDataSource<WeplanLocationSettings> {

    /**
     * With nothing stored this returns null; parsing the stored text is left to
     * WeplanLocationSettings.fromJson.
     */
    override fun get(): WeplanLocationSettings? =
        preferences.getString(PREF_LOCATION_SETTINGS, null)?.let { WeplanLocationSettings.fromJson(it) }

    override fun update(settings: WeplanLocationSettings) {
        preferences.saveStringPreference(PREF_LOCATION_SETTINGS, settings.toJsonString())
    }

    companion object {
        private const val PREF_LOCATION_SETTINGS = "LocationSettings"
    }
}

/**
 * The process-wide instance; only backgroundFor reads or sets it.
 */
private var repositoryBackground: RepositoryBackground? = null

/**
 * Synchronized so two threads calling at once cannot build two instances; the context from the
 * first call is the one kept.
 */
@Synchronized
private fun backgroundFor(context: Context): RepositoryBackground =
    repositoryBackground ?: RepositoryBackground(context.applicationContext).also { repositoryBackground = it }

fun Context.getRepositoryBackground(): RepositoryBackground = backgroundFor(this)

/**
 * The context the SDK works with: the application's.
 */
fun Context.getSdkContext(): Context = applicationContext
