/*
 * Opens the SDK's SQLite database through ORMLite as one process-wide shared helper. onCreate
 * builds every entity table on a fresh install. onUpgrade hands the schema change to
 * DatabaseMigration whenever the stored version is below VERSION. Errors reported during migration
 * are sent out as broadcasts by the nested ErrorBroadcaster. close() clears the shared instance,
 * so the next getInstance call builds a new helper.
 */
package com.zalrobex.weplansdk.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.DatabaseMigration
import com.zalrobex.weplansdk.ErrorIntentFactory
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ActiveSnapshotEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppCellTraffic
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppThroughput
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppUsage
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.BatteryStatus
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Call
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellData
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellIdentityModel
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.GlobalThroughputEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.IndoorEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LocationCellEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LocationGroupEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LogInfo
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.MobilitySnapshotEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.NetworkDevicesEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.PhoneCallEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Ping
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Preference
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ScanWifiSnapshotEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ScreenUsageEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SdkConfig
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SsidInfo
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * The private constructor makes getInstance the only way to get a helper. Table configuration
 * comes from a raw resource passed to the ORMLite helper.
 */
internal class DatabaseHelper private constructor(context: Context) : OrmLiteSqliteOpenHelper(
    context, DB_NAME, null, VERSION, com.zalrobex.weplansdk.R.raw.weplan_ormlite_config_sdk) {

    companion object {

        const val DB_NAME = "weplan_sdk.db"
        /**
         * Raising this number makes SQLite call onUpgrade on existing databases with their stored
         * version as oldVersion, for example 38 becomes oldVersion 38 and newVersion 39.
         */
        private const val VERSION = 39

        /**
         * Holds the shared helper. It is null before the first getInstance call and again after
         * close().
         */
        private var instance: DatabaseHelper? = null

        @Synchronized
        fun getInstance(context: Context): DatabaseHelper {
            // Only the first call's context is used. Later calls get the cached helper no matter
            // which context they pass.
            val usingInstance = instance ?: DatabaseHelper(context)
            instance = usingInstance
            return usingInstance
        }
    }

    /**
     * Kept so that onUpgrade can give a context to DatabaseMigration and ErrorBroadcaster.
     */
    private val context: Context

    init {
        Logger.tag("DATABASE").info("Creating UserDatabaseHelper Instance")
        this.context = context
    }

    override fun close() {
        super.close()
        // Clear the shared instance before closing it so that closing does not recurse
        val current = instance
        // When current is this same object, the nested close() runs super.close() again, finds
        // instance already null, and stops there.
        instance = null
        current?.close()
    }

    override fun onCreate(db: SQLiteDatabase, connectionSource: ConnectionSource) {
        Logger.tag("DATABASE").info("onCreate")
        // createTableIfNotExists leaves an existing table untouched, so each of these 22 calls is
        // harmless if the table is already there. Adding an entity here does not create it on
        // existing databases, which only pass through onUpgrade.
        TableUtils.createTableIfNotExists(connectionSource, AppCellTraffic::class.java)
        TableUtils.createTableIfNotExists(connectionSource, AppThroughput::class.java)
        TableUtils.createTableIfNotExists(connectionSource, AppUsage::class.java)
        TableUtils.createTableIfNotExists(connectionSource, BatteryStatus::class.java)
        TableUtils.createTableIfNotExists(connectionSource, Call::class.java)
        TableUtils.createTableIfNotExists(connectionSource, CellData::class.java)
        TableUtils.createTableIfNotExists(connectionSource, CellIdentityModel::class.java)
        TableUtils.createTableIfNotExists(connectionSource, LogInfo::class.java)
        TableUtils.createTableIfNotExists(connectionSource, Preference::class.java)
        TableUtils.createTableIfNotExists(connectionSource, SdkConfig::class.java)
        TableUtils.createTableIfNotExists(connectionSource, SsidInfo::class.java)
        TableUtils.createTableIfNotExists(connectionSource, Ping::class.java)
        TableUtils.createTableIfNotExists(connectionSource, ScanWifiSnapshotEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, LocationGroupEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, GlobalThroughputEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, PhoneCallEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, MobilitySnapshotEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, ScreenUsageEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, IndoorEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, ActiveSnapshotEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, NetworkDevicesEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, LocationCellEntity::class.java)
    }

    override fun onUpgrade(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        Logger.tag("DATABASE").debug("UPGRADE: oldVersion = %s; newVersion = %s", oldVersion, newVersion)
        // All version handling is delegated: the migration gets both version numbers, the raw
        // database and the connection source, and runs right away through migrate().
        DatabaseMigration.create(context,
                ErrorBroadcaster(context),
                connectionSource,
                db,
                oldVersion,
                newVersion).migrate()
    }

    /**
     * Turns each migration error into a broadcast intent built by ErrorIntentFactory from the
     * exception and the message, so the failure is reported out of the helper.
     */
    class ErrorBroadcaster(private val context: Context) :
        DatabaseMigration.ErrorListener {
        override fun onError(exception: Exception, message: String) {
            context.sendBroadcast(ErrorIntentFactory.create(exception, message))
        }
    }
}
