/*
 * Stores SDK settings through an ORMLite DAO as one Preference row per key, with the value kept as
 * text. Each save looks up the row by key and then updates it or creates it, holding a class-wide
 * lock so saves in the process run one at a time. Reads are not locked; they parse the text back
 * and fall back to the caller's default.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.j256.ormlite.stmt.SelectArg
import com.zalrobex.weplansdk.database.DatabaseHelper
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Preference

/**
 * Key-value settings of the SDK. A missing key reads as the default given.
 */
interface PreferencesManager {
    fun saveIntPreference(key: String, value: Int)
    fun saveStringPreference(key: String, value: String)
    fun saveBooleanPreference(key: String, value: Boolean)
    fun getInt(key: String, default: Int): Int
    fun getString(key: String, default: String?): String?
    fun getBoolean(key: String, default: Boolean): Boolean
}

object PreferencesManagerProvider {
    /**
     * Each call builds a new manager bound to the application context rather than the context
     * passed in.
     */
    fun get(context: Context): PreferencesManager = DatabasePreferencesManager(context.applicationContext)
}

/**
 * Keeps each value as text in its own row of the Preference table.
 */
internal class DatabasePreferencesManager(private val context: Context) : PreferencesManager {

    private val dao by lazy { DatabaseHelper.getInstance(context).getDao(Preference::class.java) }

    /**
     * The key is bound through a SelectArg as a query parameter; only the first match is returned,
     * or null when the key has no row.
     */
    private fun find(key: String): Preference? =
        dao.queryBuilder().where().eq("key", SelectArg(key)).queryForFirst()

    private fun save(key: String, value: String) = synchronized(DatabasePreferencesManager::class.java) {
        // Reusing the found row keeps its id, so createOrUpdate updates it instead of inserting a
        // second row for the key.
        dao.createOrUpdate((find(key) ?: Preference()(key)).apply { setValue(value) })
        Unit
    }

    private fun read(key: String): String? = find(key)?.getValue()

    override fun saveIntPreference(key: String, value: Int) = save(key, value.toString())

    override fun saveStringPreference(key: String, value: String) = save(key, value)

    override fun saveBooleanPreference(key: String, value: Boolean) = save(key, value.toString())

    /**
     * Stored text that is not an Int, e.g. "abc" or "true", also yields the default.
     */
    override fun getInt(key: String, default: Int): Int = read(key)?.toIntOrNull() ?: default

    override fun getString(key: String, default: String?): String? = read(key) ?: default

    /**
     * toBoolean is true only for "true", ignoring case, so stored text such as "1" reads as false,
     * not as the default.
     */
    override fun getBoolean(key: String, default: Boolean): Boolean = read(key)?.toBoolean() ?: default
}
