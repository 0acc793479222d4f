package com.zalrobex.weplansdk

import android.content.Context

/**
 * The identity of the device the SDK runs on.
 */
interface IdentityProvider

object IdentityProviderFactory {
    fun create(context: Context): IdentityProvider = object : IdentityProvider {}
}
