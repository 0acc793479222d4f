package com.zalrobex.utils.location.repository.datasource

/**
 * Keeps the location settings. get gives null while none were stored.
 */
interface LocationSettingsDataSource<T> {
    fun get(): T?

    fun update(settings: T)
}
