/*
 * Upgrades the SQLite schema through ORMLite by calling createTableIfNotExists for each entity
 * class in a fixed list. Instances come only from create, which takes a context and a database it
 * does not keep. The two version numbers are used only in the log line and in error messages.
 * migrate adds missing tables but never drops tables or changes the columns of tables that already
 * exist.
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.utils.logger.Logger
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
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * Brings a database of an older version to the current one by creating each table it lacks.
 * A table that cannot be created is reported to the ErrorListener and the others are still
 * created.
 */
internal class DatabaseMigration private constructor(
    private val errorListener: ErrorListener,
    private val connectionSource: ConnectionSource,
    private val oldVersion: Int,
    private val newVersion: Int
) {

    /**
     * Called once for each table that fails. The message names the entity class and both versions.
     */
    interface ErrorListener {
        fun onError(exception: Exception, message: String)
    }

    fun migrate() {
        Logger.tag("DATABASE").info("Migrating from %s to %s", oldVersion, newVersion)
        for (table in TABLES) {
            try {
                // The IfNotExists form does nothing for a table already present. So migrate works
                // from any older version and can run again without failing on existing tables.
                TableUtils.createTableIfNotExists(connectionSource, table)
            } catch (e: Exception) {
                errorListener.onError(e, "Error creating table ${table.simpleName} upgrading from $oldVersion to $newVersion")
            }
        }
    }

    /**
     * A new entity must be added to TABLES, or upgraded databases never get its table. Tables are
     * created in list order.
     */
    companion object {

        /**
         * The tables of the current version.
         */
        private val TABLES = listOf(AppCellTraffic::class.java, AppThroughput::class.java, AppUsage::class.java,
            BatteryStatus::class.java, Call::class.java, CellData::class.java, CellIdentityModel::class.java,
            LogInfo::class.java, Preference::class.java, SdkConfig::class.java, SsidInfo::class.java, Ping::class.java,
            ScanWifiSnapshotEntity::class.java, LocationGroupEntity::class.java, GlobalThroughputEntity::class.java,
            PhoneCallEntity::class.java, MobilitySnapshotEntity::class.java, ScreenUsageEntity::class.java,
            IndoorEntity::class.java, ActiveSnapshotEntity::class.java, NetworkDevicesEntity::class.java,
            LocationCellEntity::class.java)

        /**
         * The returned migration does nothing until migrate is called.
         */
        fun create(context: Context, errorListener: ErrorListener, connectionSource: ConnectionSource,
                   db: SQLiteDatabase, oldVersion: Int, newVersion: Int): DatabaseMigration =
            DatabaseMigration(errorListener, connectionSource, oldVersion, newVersion)
    }
}
